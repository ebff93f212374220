/*
 * Holds one reward record: tier, prize, value, status, and optional claim and shipping details.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts absent keys and fills them with zero, empty or
 * null.
 */
@Serializable
data class KoiRewardRecordData(
    val id: Long = 0,
    val tier: Int = 0,
    val prizeName: String = "",
    val rewardValue: Int = 0,
    val status: String = "",
    val claimedAt: String? = null,
    val shippedAt: String? = null,
    val trackingNo: String? = null,
    val logisticsCompany: String? = null
)
