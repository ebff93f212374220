/*
 * Runs a keyword POI search and reports progress and results through the caller's two mutable
 * states.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

// 搜索关键字POI
internal suspend fun runKeywordPoiSearch(
    locationService: LocationService,
    keyword: String,
    currentCity: String,
    currentLatitude: Double?,
    currentLongitude: Double?,
    isLoading: MutableState<Boolean>,
    poiList: MutableState<List<com.seldenix.trade.data.service.PoiInfo>>
) {
    // Set before the search starts; both callbacks clear it again.
    isLoading.value = true
    // An empty current city is passed as null.
    locationService.searchPoiByKeyword(
        keyword,
        currentCity.ifEmpty { null },
        currentLatitude,
        currentLongitude,
        20,
        { results ->
            poiList.value = results
            isLoading.value = false
        },
        { error ->
            println("关键字搜索POI失败: $error")
            // On failure the list is emptied so results from an earlier search do not remain
            // shown.
            poiList.value = emptyList()
            isLoading.value = false
        }
    )
}
