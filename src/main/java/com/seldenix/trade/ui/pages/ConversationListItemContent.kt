/*
 * Renders one lazy-list conversation row by index, passing clicks to the caller's callback and
 * storing the row in shared state on delete or long-press.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ConversionMessage

internal class ConversationListItemContent(
    private val items: List<ConversionMessage>,
    private val onConversationClick: (ConversionMessage) -> Unit,
    private val conversationToDelete: MutableState<ConversionMessage?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val conversation = items[index]
        // Both delete gestures only mark the conversation pending; the owner of that state acts on
        // it.
        ConversationItem(
            conversation = conversation,
            onClick = { onConversationClick(conversation) },
            onDeleteClick = { conversationToDelete.value = conversation },
            onLongPress = { conversationToDelete.value = conversation }
        )
    }
}
