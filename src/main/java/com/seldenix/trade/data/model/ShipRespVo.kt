/*
 * Holds one shipment record: item, user, carrier, tracking number, status and times, all as plain
 * strings and serializable with kotlinx.serialization.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys still decode; only shippedTime and deliveredTime can
 * be null.
 */
@Serializable
data class ShipRespVo(
    var id: Long=0,
    var itemId: Long=0,
    var userId: Long=0,
    var logisticsCompany: String="",
    var trackingNumber: String="",
    var status: String="",
    var statusDescription: String="",
    var pickupTime: String="",
    var shippedTime: String?=null,
    var deliveredTime: String?=null,
    var estimatedDeliveryTime: String="",
    var createdAt: String="",
)
