/*
 * Ignores whatever it receives and returns null for every call.
 */
package com.seldenix.trade.ui.components

private object ShelfLifeNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
