/*
 * Holds an appeal record decoded with kotlinx.serialization, tying logistics, user and item ids to
 * status, reason, customer-service and image data; absent keys fall back to defaults.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Nullable strings default to "" when absent but hold null when the JSON sends null; itemImage
 * decodes through ImageUrlsSerializer, while imageUrls uses the default list serializer.
 */
@Serializable
data class Appeal(
    val id: Int = 0,
    val logisticsId: Int = 0,
    val userId: Int = 0,
    val itemId: Int = 0,
    val status: String = "",
    val statusDescription: String? = "",
    val reason: String? = "",
    val imageUrls: List<String> = emptyList(),
    val customerServiceId: Int = 0,
    val customerServiceName: String? = "",
    val adminComment: String? = "",
    val closedAt: String? = "",
    val updatedAt: String? = "",
    val itemTitle: String? = "",
    val logisticsCompany: String? = "",
    val trackingNumber: String? = "",
    @Serializable(with = ImageUrlsSerializer::class)
    val itemImage: List<String> = emptyList()
)
