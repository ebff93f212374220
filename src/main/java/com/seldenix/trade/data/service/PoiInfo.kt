package com.seldenix.trade.data.service

/**
 * POI信息
 */
data class PoiInfo(
    val poiId: String,
    val name: String,
    val address: String,
    val province: String,
    val city: String,
    val district: String,
    val latitude: Double,
    val longitude: Double,
    val distance: Float = 0f
)
