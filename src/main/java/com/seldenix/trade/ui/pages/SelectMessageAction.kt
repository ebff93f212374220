/*
 * A click action that records the chosen message's id and then opens the address sheet, using
 * Compose state passed in by the caller.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ChatMessage

class SelectMessageAction(
    private val message: ChatMessage,
    private val currentMessageId: MutableState<String?>,
    private val showAddressSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentMessageId.value = message.messageId
        showAddressSheet.value = true
    }
}
