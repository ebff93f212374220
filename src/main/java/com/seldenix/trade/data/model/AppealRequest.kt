package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 申诉请求模型
 */
@Serializable
data class AppealRequest(
    val logisticsId: Int,
    val reason: String,
    val imageUrls: List<String>? = null
)
