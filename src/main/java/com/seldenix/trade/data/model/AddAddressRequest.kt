package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 添加地址请求
 */
@Serializable
data class AddAddressRequest(
    val provinceName: String,
    val cityName: String,
    val districtName: String? = null,
    val detailAddress: String,
    val contactName: String,
    val contactPhone: String,
    val isDefault: Boolean = false
)
