/*
 * Wraps MessagePage as a Voyager Screen, whose Content draws it when shown.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class MessageScreen : Screen {
    @Composable
    override fun Content() {
        MessagePage()
    }
}
