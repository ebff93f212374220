/*
 * A key function that ignores its item and always returns null.
 */
package com.seldenix.trade.ui.pages

internal object ExchangeAddressNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
