package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 物品列表数据 (Item List Data)
 */
@Serializable
data class ItemListData(
    val items: List<Item>,
    val total: Int,
    val page: Int,
    val size: Int,
    val totalPages: Int
)
