package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 商品发布请求
 */
@Serializable
data class PublishItemRequest(
    val title: String,
    val description: String? = null,
    val categoryId: Long,
    val regionId: Long,
    val quantity: Int,
    val unit: String? = null,
    val expiryDate: String? = null,
    val shelfLifeDays: String? = null,
    val imageUrls: List<String>? = null,
    val videoUrl: String? = null,
    val requireDeposit: Boolean,
    val depositAmount: Double? = null,
    val exchangeCondition: String? = null,
    val isBlindBox: Boolean? = false
)
