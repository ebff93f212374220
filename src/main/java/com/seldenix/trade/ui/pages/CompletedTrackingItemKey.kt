/*
 * Adapts a key function taking index and tracking into a key lookup by index over the list.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ExchangeTracking

internal class CompletedTrackingItemKey(
    private val key: (Int, ExchangeTracking) -> Any,
    private val items: List<ExchangeTracking>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
