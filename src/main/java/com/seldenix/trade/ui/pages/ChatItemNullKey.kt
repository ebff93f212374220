/*
 * A function object that returns null for any input.
 */
package com.seldenix.trade.ui.pages

private object ChatItemNullKey : (Any?) -> Any? {
    override fun invoke(message: Any?): Any? = null
}
