package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * One page of mall products; like MallOrderListData, missing fields take these defaults.
 */
@Serializable
data class MallProductListData(
    val items: List<MallProduct> = emptyList(),
    val page: Int = 0,
    val size: Int = 20,
    val total: Long = 0L,
    val totalPages: Int = 0
)
