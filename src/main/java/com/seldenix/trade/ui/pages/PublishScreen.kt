/*
 * Voyager screen whose content is only the PublishPage composable, called with no arguments.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 发布物品页面
 */

class PublishScreen : Screen {
    @Composable
    override fun Content() {
        PublishPage()
    }
}
