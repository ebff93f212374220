package com.seldenix.trade.ui.pages

/**
 * Maps every item, including null, to a null key.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
