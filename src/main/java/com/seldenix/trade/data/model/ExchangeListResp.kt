/*
 * Holds one exchange record decoded with kotlinx.serialization; every property has a default, so
 * keys missing from the input become empty strings, zero or null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Only the two blind-box flags are nullable, so an absent flag stays null rather than false.
 */
@Serializable
data class ExchangeListResp(
    var id: Int = 0,
    var status: String = "",
    var statusDescription: String = "",
    var role: String = "",
    var createdAt: String = "",
    var displayText: String = "",
    var initiatorItemTitle: String = "",
    var initiatorItemIsBlindBox: Boolean? = null,
    var targetItemTitle: String = "",
    var targetItemIsBlindBox: Boolean? = null,
    var initiatorItemId: Long = 0,
    var targetItemId: Long = 0,
)
