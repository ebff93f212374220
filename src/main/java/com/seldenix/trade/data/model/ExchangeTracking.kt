/*
 * Models one exchange shipment record for kotlinx.serialization, where optional text fields
 * default to empty strings and item images decode through ImageUrlsSerializer.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Input missing id, itemId, userId, status or itemTitle fails to decode, since those fields have
 * no default; isBlindBox is the only var.
 */
@Serializable
data class ExchangeTracking(
    val id: Long,
    val itemId: Long,
    val userId: Long,
    val logisticsCompany: String? = "",
    val trackingNumber: String? = "",
    val status: String,
    val statusDescription: String? = "",
    val receiverUserId: String? = "",
    val pickupTime: String? = "",
    val shippedTime: String? = "",
    val deliveredTime: String? = "",
    val estimatedDeliveryTime: String? = "",
    val createdAt: String? = "",
    val itemTitle: String,
    val itemDescription: String? = "",
    @Serializable(with = ImageUrlsSerializer::class)
    val itemImageUrls: List<String> = emptyList(),
    var isBlindBox: Boolean = false
)
