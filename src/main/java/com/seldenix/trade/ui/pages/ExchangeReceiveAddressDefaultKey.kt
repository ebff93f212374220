/*
 * Key function that returns null for every item passed in.
 */
package com.seldenix.trade.ui.pages

internal object ExchangeReceiveAddressDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
