/*
 * Wraps AppealManagementPage as a Voyager Screen so a navigator can show it.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class AppealManagementScreen : Screen {
    @Composable
    override fun Content() {
        AppealManagementPage()
    }
}
