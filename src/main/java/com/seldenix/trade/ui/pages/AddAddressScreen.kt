package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * Voyager screen that only renders AddAddressPage; it holds no state itself.
 */
class AddAddressScreen : Screen {
    @Composable
    override fun Content() {
        AddAddressPage()
    }
}
