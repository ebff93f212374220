package com.seldenix.trade.ui.pages

// Default content type for lazy list items: none
object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, including null, without reading it.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
