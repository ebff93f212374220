/*
 * Click callback that pushes a LogisticsDetailScreen for the bound tracking's itemId, converted
 * with toInt(), onto the navigator.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ExchangeTracking

private class OpenLogisticsDetailAction(
    private val navigator: Navigator,
    private val tracking: ExchangeTracking
) : () -> Unit {
    override fun invoke() {
        navigator.push(LogisticsDetailScreen(tracking.itemId.toInt()))
    }
}
