package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

/**
 * 地图视角变化结束后，延迟更新选中坐标并触发搜索的辅助函数
 */
internal suspend fun mapCameraChangeSearch(
    lat: Double,
    lng: Double,
    searchNearbyPoi: (Double, Double) -> Unit,
    selectedLatitude: MutableState<Double?>,
    selectedLongitude: MutableState<Double?>,
    loadCount: MutableState<Int>
) {
    // 延迟执行搜索操作
    delay(500)
    // 更新选中坐标
    // The coordinates are stored even when the search below is skipped.
    selectedLatitude.value = lat
    selectedLongitude.value = lng

    // 加载计数为 1 时只递增计数，不触发搜索
    if(loadCount.value==1) {
        loadCount.value = loadCount.value+1
    }else {
        println("searchNearbyPoi 111111)")
        // Any count other than 1, including 0, searches and leaves loadCount unchanged.
        searchNearbyPoi(
            lat,
            lng
        )
    }
}
