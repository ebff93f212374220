/*
 * Function object that ignores its argument and always returns null.
 */
package com.seldenix.trade.ui.components

private object RegionNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
