/*
 * Wraps DepositInputPage as a Voyager screen, passing along the constructor's item id unchanged.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class DepositInputScreen(private val itemId: Long) : Screen {
    @Composable
    override fun Content()  = DepositInputPage(itemId)
}
