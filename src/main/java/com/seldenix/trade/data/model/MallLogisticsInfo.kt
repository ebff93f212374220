/*
 * Holds one order's shipment record (carrier, tracking number, times kept as plain strings, and a
 * list of tracking events) for kotlinx.serialization to encode and decode.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input and take null or an empty list; a missing id,
 * orderId, orderNo or status makes decoding fail.
 */
@Serializable
data class MallLogisticsInfo(
    val id: Long,
    val orderId: Long,
    val orderNo: String,
    val status: String,
    val logisticsCompany: String? = null,
    val trackingNumber: String? = null,
    val pickupTime: String? = null,
    val shippedTime: String? = null,
    val deliveredTime: String? = null,
    val estimatedDeliveryTime: String? = null,
    val orderStatus: String? = null,
    val tracks: List<MallLogisticsTrack> = emptyList(),
)
