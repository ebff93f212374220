/*
 * Gives each completed-tracking row a null content type; indexing the list first makes a bad index
 * throw.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ExchangeTracking

internal class CompletedTrackingContentType(
    private val items: List<ExchangeTracking>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Items carry no content type.
        return null
    }
}
