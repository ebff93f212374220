/*
 * Serializable tier record: threshold, reward, progress, status and nullable waitlist rank.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Defaults let JSON lacking any key still decode.
 */
@Serializable
data class KoiTierData(
    val tier: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val threshold: Int = 0,
    val rewardName: String = "",
    val rewardValue: Int = 0,
    val progress: Int = 0,
    val status: String = "LOCKED",
    val stockRemaining: Int = 0,
    val waitlistRank: Int? = null
)
