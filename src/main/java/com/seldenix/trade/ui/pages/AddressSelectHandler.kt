/*
 * Merges a successful reverse-geocode result with the POI into the address that is passed on, then
 * runs notifyAddressSelected on the main dispatcher.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.PoiInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AddressSelectHandler(
    private val poi: PoiInfo,
    private val scope: CoroutineScope,
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val navigator: Navigator
) : (AddressInfo) -> Unit {
    override fun invoke(addressInfo: AddressInfo) {
        // POI region fields win unless empty. Detail is the looked-up detail (empty if null)
        // followed by the POI name, so "Road 5 " plus "Park" gives "Road 5 Park". Coordinates
        // always come from the POI.
        val finalAddressInfo = AddressInfo(
            province = poi.province.ifEmpty { addressInfo.province },
            city = poi.city.ifEmpty { addressInfo.city },
            district = poi.district.ifEmpty { addressInfo.district },
            detail = addressInfo.detail.orEmpty() + poi.name,
            latitude = poi.latitude,
            longitude = poi.longitude
        )

        scope.launch(Dispatchers.Main) {
            notifyAddressSelected(finalAddressInfo, onAddressSelected, navigator)
        }
    }
}
