/*
 * Supplies key and content-type functions that always return null.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.MallOrder

internal object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}

internal fun nullContentType(): (MallOrder) -> Any? = { null }
