/*
 * Sets the loading flag, then asks the location service for at most 5 POIs within radius 1000
 * around the given coordinates, and reports the outcome through the two state holders.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

/**
 * 加载附近POI
 */
internal suspend fun nearbyPoiSearch(
    locationService: LocationService,
    lat: Double,
    lng: Double,
    isLoadingPoi: MutableState<Boolean>,
    poiList: MutableState<List<PoiInfo>>
) {
    // 加载附近POI
    isLoadingPoi.value = true
    println("searchNearbyPoi 44444)")
    // The results come back only through the callbacks. Success replaces poiList, while an error
    // leaves the old list in place, and both paths clear the loading flag.
    locationService.searchNearbyPoi(
        latitude = lat,
        longitude = lng,
        radius = 1000,
        maxCount = 5,
        onSuccess = { list ->
            poiList.value = list
            isLoadingPoi.value = false
        },
        onError = { error ->
            println("搜索附近POI失败: $error")
            isLoadingPoi.value = false
        }
    )
}
