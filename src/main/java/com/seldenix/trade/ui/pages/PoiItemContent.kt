/*
 * Builds the per-row composable for a lazy list of POIs. Each row finds its POI by index and keeps
 * a remembered AddressLookupAction for it. It then renders a card whose click starts the
 * reverse-geocode, the callback and the two-screen pop.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

import kotlinx.coroutines.CoroutineScope

internal fun interface PoiItemContent {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    )
}

/**
 * The index must fall within items, since items[index] throws otherwise.
 */
@Composable
internal fun PoiItemContent(
    items: List<PoiInfo>,
    scope: CoroutineScope,
    locationService: LocationService,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator
): PoiItemContent = PoiItemContent { _, index ->
    val poi = items[index]
    // Click action is kept across recompositions until one of its inputs changes
    val onItemClick = remember(scope, locationService, poi, onAddressSelected, navigator) {
        // Because poi is a remember key, a row whose index now holds a different POI gets a fresh
        // action.
        AddressLookupAction(
            scope = scope,
            locationService = locationService,
            poi = poi,
            onAddressSelected = onAddressSelected,
            navigator = navigator
        )
    }
    PoiSearchItemCard(
        poi = poi,
        onItemClick = onItemClick
    )
}
