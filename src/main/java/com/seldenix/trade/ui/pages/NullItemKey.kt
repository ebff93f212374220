package com.seldenix.trade.ui.pages

/**
 * Key selector that gives every item a null key, whatever the item is.
 */
internal object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
