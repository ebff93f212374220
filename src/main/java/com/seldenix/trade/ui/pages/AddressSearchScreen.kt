/*
 * Voyager screen that shows AddressSearchPage, forwarding the search keyword, city, optional
 * coordinates and selection callback from its constructor unchanged.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.seldenix.trade.data.service.AddressInfo

/**
 * 地址搜索页面 - Voyager Screen 实现
 */
class AddressSearchScreen(
    private val keyword: String = "",
    private val currentCity: String = "",
    private val currentLatitude: Double? = null,
    private val currentLongitude: Double? = null,
    private val onAddressSelected: (AddressInfo) -> Unit
) : Screen {
    override val key: String
        get() = super.key

    @Composable
    override fun Content() {
        // Keyword and city default to empty and coordinates to null, so a caller may supply only
        // the selection callback.
        AddressSearchPage(
            keyword = keyword,
            currentCity = currentCity,
            currentLatitude = currentLatitude,
            currentLongitude = currentLongitude,
            onAddressSelected = onAddressSelected
        )
    }
}
