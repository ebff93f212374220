package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.seldenix.trade.data.service.AddressInfo

/**
 * Voyager screen wrapper; it passes the callback and both optional coordinates, default null,
 * unchanged to MapAddressSelectPage.
 */
class MapAddressSelectScreen(
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val initialLatitude: Double? = null,
    private val initialLongitude: Double? = null
) : Screen {

    @Composable
    override fun Content() {
        MapAddressSelectPage(
            onAddressSelected = onAddressSelected,
            initialLatitude = initialLatitude,
            initialLongitude = initialLongitude
        )
    }
}
