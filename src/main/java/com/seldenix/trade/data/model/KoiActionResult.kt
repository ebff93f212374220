/*
 * Serializable koi action result; every field defaults to null, so any key missing from the input
 * decodes as null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class KoiActionResult(
    val recordId: Long? = null,
    val tier: Int? = null,
    val rewardName: String? = null,
    val status: String? = null,
    val waitlistRank: Long? = null,
)
