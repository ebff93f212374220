/*
 * Shipment result: a logistics id defaulting to zero and optional logistics details, null when
 * absent.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ShipResponse (
    var logisticsId: Long = 0,
    var logistics: ShipRespVo? = null
)
