package com.seldenix.trade.ui.pages

/**
 * A key function that returns null for every input, including null.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
