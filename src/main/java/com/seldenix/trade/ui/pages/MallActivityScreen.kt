/*
 * Voyager screen whose only content is the mall activity page.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class MallActivityScreen : Screen {

    @Composable
    override fun Content() {
        MallActivityPage()
    }
}
