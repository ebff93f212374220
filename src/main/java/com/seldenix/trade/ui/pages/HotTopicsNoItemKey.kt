/*
 * Ignores its argument and returns null for every item.
 */
package com.seldenix.trade.ui.pages

private object HotTopicsNoItemKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
