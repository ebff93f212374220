/*
 * Turns a per-item key function into an index-based lookup over the address list; an out-of-range
 * index throws.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

internal class ExchangeAddressKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Address>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
