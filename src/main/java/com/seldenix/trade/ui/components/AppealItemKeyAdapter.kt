/*
 * Turns an index into the key of the ExchangeTracking at that index in items.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.ExchangeTracking

internal class AppealItemKeyAdapter(private val key: (ExchangeTracking) -> Any, private val items: List<ExchangeTracking>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
