/*
 * Scroll spot in the chat list as an item index and an offset, both defaulting to 0.
 */
package com.seldenix.trade.ui.viewmodel

data class ChatScrollPosition(
    val index: Int = 0,
    val offset: Int = 0
)
