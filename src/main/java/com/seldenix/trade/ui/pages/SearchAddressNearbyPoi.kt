/*
 * Starts a nearby-POI search at the address's latitude and longitude, with the fixed arguments
 * 1000 and 5. Two Compose states track its progress: isLoadingPoi goes true before the call and
 * false again in whichever callback the service invokes.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

/**
 * 搜索地址附近的POI
 */
suspend fun searchAddressNearbyPoi(
    locationService: LocationService,
    addressInfo: AddressInfo,
    isLoadingPoi: MutableState<Boolean>,
    poiList: MutableState<List<PoiInfo>>,
) {
    isLoadingPoi.value = true
    println("searchNearbyPoi 3333)")
    locationService.searchNearbyPoi(
        addressInfo.latitude,
        addressInfo.longitude,
        1000,
        5,
        { pois ->
            poiList.value = pois
            isLoadingPoi.value = false
        },
        { msg ->
            println("搜索附近POI失败: $msg")
            // On failure only the loading flag is cleared, so poiList keeps its previous results.
            isLoadingPoi.value = false
        }
    )
}
