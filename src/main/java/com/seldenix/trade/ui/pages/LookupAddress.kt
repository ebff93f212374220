/*
 * Requests reverse geocoding for a POI's coordinates and wires the outcome to two handlers.
 * Success merges the result with the POI, and failure falls back to the POI fields alone. Both
 * then report the address and pop two screens.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

import kotlinx.coroutines.CoroutineScope

internal suspend fun lookupAddress(
    locationService: LocationService,
    poi: PoiInfo,
    scope: CoroutineScope,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator
) {
    locationService.getAddressFromLocation(
        latitude = poi.latitude,
        longitude = poi.longitude,
        onSuccess = AddressSelectHandler(poi, scope, onAddressSelected, navigator),
        onError = AddressErrorHandler(poi, scope, onAddressSelected, navigator)
    )
}
