/*
 * Voyager Screen whose Content only renders CommunityPage, passing no arguments.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

class CommunityScreen:Screen {
    @Composable
    override fun Content() {
       CommunityPage()
    }
}
