/*
 * Voyager screen whose only content is AboutPage.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class AboutScreen : Screen {
    @Composable
    override fun Content() {
        AboutPage()
    }
}
