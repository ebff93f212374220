/*
 * Turns a per-message key function into an index-based key lambda by looking up items[index].
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.ChatMessage

internal class ChatItemKey(
    private val key: (ChatMessage) -> Any,
    private val items: List<ChatMessage>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
