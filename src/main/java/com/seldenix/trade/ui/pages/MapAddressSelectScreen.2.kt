package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

/**
 * 根据关键字搜索POI（使用挂起函数）
 */
private suspend fun searchPoiByKeyword(
    locationService: LocationService,
    keyword: String,
    isSearching: MutableState<Boolean>,
    selectedLatitude: MutableState<Double?>,
    selectedLongitude: MutableState<Double?>,
    searchResultList: MutableState<List<PoiInfo>>
) {
    // Set before the request; both callbacks below reset it, so it stays true until one of them
    // runs.
    isSearching.setValue(true)

    locationService.searchPoiByKeyword(
        keyword,
        "",
        selectedLatitude.getValue(),
        selectedLongitude.getValue(),
        20,
        { poiList ->
            searchResultList.setValue(poiList)
            isSearching.setValue(false)
        },
        { error ->
            println("关键字搜索POI失败: $error")
            // Cleared on failure so results from an earlier keyword are not left showing.
            searchResultList.setValue(emptyList())
            isSearching.setValue(false)
        }
    )
}
