package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 设置页面
 */
class SettingsScreen : Screen {
    @Composable
    override fun Content() {
        // Takes no arguments or state; SettingsPage draws all of the content.
        SettingsPage()
    }
}
