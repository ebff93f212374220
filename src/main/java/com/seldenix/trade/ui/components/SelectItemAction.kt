package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.ExchangeTracking

/**
 * Binds one tracking to the callback, giving the row a no-argument click action.
 */
internal class SelectItemAction(
    /**
     * Called when the user selects a transaction item to appeal.
     */
    private val onSelectItem: (ExchangeTracking) -> Unit,
    private val tracking: ExchangeTracking,
) : () -> Unit {
    override fun invoke() = onSelectItem(tracking)
}
