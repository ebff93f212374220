/*
 * Carries invite counts, the share code and link, reward tiers and rules for an invite campaign.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that leaves fields out.
 */
@Serializable
data class KoiOverviewData(
    val invitedTotal: Long = 0,
    val activatedCount: Long = 0,
    val inviteCode: String = "",
    val shareUrl: String = "",
    val tiers: List<KoiTierData> = emptyList(),
    val rules: String = "",
    val campaignTitle: String = "邀新友拆锦鲤",
)
