/*
 * Turns a per-message content-type lambda into an index-based function over a fixed message list.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ConversionMessage

internal class ConversationItemContentType(
    private val contentType: (ConversionMessage) -> Any?,
    private val items: List<ConversionMessage>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
