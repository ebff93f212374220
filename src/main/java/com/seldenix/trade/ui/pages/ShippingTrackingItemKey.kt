package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ExchangeTracking

internal class ShippingTrackingItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<ExchangeTracking>,
) : (Int) -> Any {
    /**
     * Keys come from the item itself and must be unique across items.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
