/*
 * Turns a per-item content-type function into an index-based lookup over the address list; an
 * out-of-range index throws.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

internal class ExchangeAddressContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Address>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
