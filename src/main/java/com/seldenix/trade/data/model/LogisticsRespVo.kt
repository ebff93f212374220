/*
 * Serializable logistics response for one item: times, state, tracking number and track points,
 * with defaults for absent fields.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LogisticsRespVo(
    var id: Long = 0L,
    var itemId: Long = 0L,
    var pickupTime: String = "",
    var shippedTime: String? = null,
    var state: String? = null,
    var routeMapUrl: String? = null,
    var trackingNumber: String? = null,
    var tracks: List<Track> = emptyList(),
)
