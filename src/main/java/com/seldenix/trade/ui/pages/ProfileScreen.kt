/*
 * Voyager screen whose content is simply the ProfilePage composable.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class ProfileScreen : Screen {
    @Composable
    override fun Content() {
        ProfilePage()
    }
}
