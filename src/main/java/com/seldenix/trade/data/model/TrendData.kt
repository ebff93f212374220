package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 声誉趋势数据类
 */
@Serializable
data class TrendData(
    val totalReviewsLast30Days: Int = 8,
    val positiveReviewsLast30Days: Int = 7,
    val reputationChangeLast30Days: Int = 50
)
