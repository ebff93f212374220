package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ExchangeTracking

internal class ShippingTrackingContentType(private val items: List<ExchangeTracking>) :
    (Int) -> Any? {
    // All items share one content type; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items, like the other lookups.
        items[index]

        return null
    }

}
