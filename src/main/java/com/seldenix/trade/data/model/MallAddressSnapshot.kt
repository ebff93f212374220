/*
 * Serializable contact address; id and districtName may be absent and then decode to null, while
 * every other field must be present.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MallAddressSnapshot(
    val id: Long? = null,
    val contactName: String,
    val contactPhone: String,
    val provinceName: String,
    val cityName: String,
    val districtName: String? = null,
    val detailAddress: String,
)
