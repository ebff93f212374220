/*
 * Adapts a per-message content-type function into the index-based lambda that lazy lists expect.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ChatMessage

/**
 * The index must lie within items, or the lookup throws.
 */
internal class ChatItemContentType(
    private val contentType: (ChatMessage) -> Any?,
    private val items: List<ChatMessage>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
