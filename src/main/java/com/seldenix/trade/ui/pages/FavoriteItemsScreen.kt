package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * Wraps FavoriteItemsPage as a Voyager Screen so a Navigator can push it.
 */
class FavoriteItemsScreen : Screen {

    @Composable
    override fun Content() {
        FavoriteItemsPage()
    }
}
