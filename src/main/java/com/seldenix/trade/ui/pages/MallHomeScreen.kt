/*
 * Voyager screen whose content is only MallHomePage, with no state or arguments of its own.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 商城首页 Screen
 */
class MallHomeScreen : Screen {
    @Composable
    override fun Content() {
        MallHomePage()
    }
}
