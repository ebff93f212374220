/*
 * Maps an index to key(items[index]); indexes outside items throw.
 */
package com.seldenix.trade.ui.pages

internal class ExchangeReceiveAddressKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
