/*
 * Voyager screen that passes its item id, title and shipping-success callback unchanged to
 * SchedulePickupPage, which renders the pickup scheduling content.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 安排上门取货页面
 */
class SchedulePickupScreen(
    private val itemId: Int,
    private val itemTitle: String,
    private val onShippingSuccess: () -> Unit
) : Screen {
    
    @Composable
    override fun Content() {
        SchedulePickupPage(
            itemId = itemId,
            itemTitle = itemTitle,
            onShippingSuccess = onShippingSuccess
        )
    }
}
