/*
 * Turns a per-message key lambda into an index-based function; an index outside items throws.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ConversionMessage

internal class ConversationItemKey(
    private val key: (ConversionMessage) -> Any,
    private val items: List<ConversionMessage>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
