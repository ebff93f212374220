/*
 * Wraps one POI selection as a no-argument function object. A click handler can hold it as a
 * value; each call forwards the captured POI, scope, service, callback and navigator to
 * handlePoiSelected.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo
import kotlinx.coroutines.CoroutineScope

class PoiSelectAction(
    private val poi: PoiInfo,
    private val scope: CoroutineScope,
    private val locationService: LocationService,
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        selectPoi()
    }

    private fun selectPoi() {
        handlePoiSelected(scope, locationService, onAddressSelected, navigator, poi)
    }
}
