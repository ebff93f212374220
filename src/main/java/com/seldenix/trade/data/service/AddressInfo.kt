package com.seldenix.trade.data.service

/**
 * 地址信息
 */
data class AddressInfo(
    val province: String,
    val city: String,
    val district: String?,
    val detail: String?,
    val latitude: Double,
    val longitude: Double
)
