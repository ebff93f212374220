/*
 * Holds one address with contact details for kotlinx.serialization; districtName, createdAt and
 * updatedAt may be absent from input and then default to null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Address(
    val id: Long,
    val provinceName: String,
    val cityName: String,
    val districtName: String? = null,
    val detailAddress: String,
    val contactName: String,
    val contactPhone: String,
    val isDefault: Boolean,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
