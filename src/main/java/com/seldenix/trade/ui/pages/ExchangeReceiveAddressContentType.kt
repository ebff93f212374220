/*
 * Maps an index to contentType(items[index]); an index outside items throws.
 */
package com.seldenix.trade.ui.pages

internal class ExchangeReceiveAddressContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
