/*
 * Runs the nearby-POI search from the initial coordinates. It sets isLoadingPoi true first and
 * clears it in the success or failure callback, and success replaces poiList completely.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

/**
 * 使用初始位置搜索附近POI
 */
suspend fun searchInitialLocationPoi(
    locationService: LocationService,
    initialLatitude: Double?,
    initialLongitude: Double?,
    isLoadingPoi: MutableState<Boolean>,
    poiList: MutableState<List<PoiInfo>>,
) {
    isLoadingPoi.value = true
    println("searchNearbyPoi 22222)")
    // Both coordinates must be non-null. A null one makes !! throw NullPointerException here,
    // after isLoadingPoi is already true.
    locationService.searchNearbyPoi(
        initialLatitude!!,
        initialLongitude!!,
        1000,
        5,
        { pois ->
            poiList.value = pois
            isLoadingPoi.value = false
            println("使用初始位置搜索附近POI成功，找到 ${pois.size} 个结果")
        },
        { msg ->
            println("使用初始位置搜索附近POI失败: $msg")
            isLoadingPoi.value = false
        }
    )
}
