package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 物品信息 (Item Info)
 */
@Serializable
data class ItemInfo(
    val itemId: Long,
    val title: String,
    @Serializable(with = ImageUrlsSerializer::class)
    val image: List<String> = emptyList(), // 图片列表
    val description: String?,
    val quantity: Double,
    val unitName: String?
)
