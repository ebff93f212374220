/*
 * Turns a failed reverse-geocode into a fallback address built only from the POI's own fields. It
 * then runs notifyFallbackAddress on the main dispatcher, which calls the selection callback and
 * pops two screens.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.PoiInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AddressErrorHandler(
    private val poi: PoiInfo,
    private val scope: CoroutineScope,
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val navigator: Navigator
) : (String) -> Unit {
    override fun invoke(error: String) {
        println("获取地址信息失败: $error")

        // Detail is the POI name alone here, while the success path puts the looked-up detail in
        // front of it.
        val addressInfo = AddressInfo(
            province = poi.province,
            city = poi.city,
            district = poi.district,
            detail = poi.name,
            latitude = poi.latitude,
            longitude = poi.longitude
        )

        scope.launch(Dispatchers.Main) {
            notifyFallbackAddress(addressInfo, onAddressSelected, navigator)
        }
    }
}
