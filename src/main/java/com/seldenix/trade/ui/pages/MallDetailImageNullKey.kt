/*
 * Ignores its argument, giving every item the same null content type.
 */
package com.seldenix.trade.ui.pages

// Default content type for the image items: always null.
internal object MallDetailImageNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}
