package com.seldenix.trade.ui.pages

/**
 * Every item gets a null content type, whatever argument is passed.
 */
private object NullContentType : (Any?) -> Nothing? {
            override fun invoke(p1: Any?) = null
}
