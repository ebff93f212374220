/*
 * Key function that yields null for every item passed in.
 */
package com.seldenix.trade.ui.components

internal object BlindBoxDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
