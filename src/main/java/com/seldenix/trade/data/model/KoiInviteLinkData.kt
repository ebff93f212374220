/*
 * Serializable value holding an invite code plus its share URL and text.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Each field defaults to empty, so decoding accepts missing keys.
 */
@Serializable
data class KoiInviteLinkData(
    val inviteCode: String = "",
    val shareUrl: String = "",
    val shareText: String = ""
)
