/*
 * Serializable claim request; its three receiver strings have no defaults, so each must be
 * present.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class KoiClaimRequest(
    val receiverName: String,
    val receiverPhone: String,
    val receiverAddress: String,
)
