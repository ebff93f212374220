/*
 * Voyager screen for address management that keeps the inherited key and shows AddressPage.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 地址管理页面 - Voyager Screen 实现
 */
class AddressScreen : Screen {
    override val key: String
        get() = super.key

    @Composable
    override fun Content() {
        AddressPage()
    }
}
