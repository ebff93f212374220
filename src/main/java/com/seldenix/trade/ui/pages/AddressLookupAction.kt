/*
 * A click action that, each time it is invoked, launches lookupAddress for one POI in the given
 * scope. The click returns at once while the reverse geocoding and the navigation that follows run
 * in a coroutine.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddressLookupAction(
    private val scope: CoroutineScope,
    private val locationService: LocationService,
    private val poi: PoiInfo,
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        // Runs on the scope's own dispatcher, and both result handlers switch to Main themselves.
        scope.launch {
            lookupAddress(
                locationService = locationService,
                poi = poi,
                scope = scope,
                onAddressSelected = onAddressSelected,
                navigator = navigator
            )
        }
    }
}
