/*
 * Sends typed text as a "TEXT" message in a conversation. On success it adds the returned message
 * to the list and scrolls to it. On failure it only prints the error, and the list stays
 * unchanged.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyListState
import com.seldenix.trade.ui.viewmodel.ChatViewModel

internal suspend fun sendChatMessage(
    convId: String,
    messageContent: String,
    itemId: Int,
    viewModel: ChatViewModel,
    listState: LazyListState,
) {
    // The integer itemId is converted to a string once per field and sent as both itemId and
    // offerId.
    sendMessageAndUpdateList(
        conversationId = convId,
        content = messageContent,
        messageType = "TEXT",
        itemId = itemId.toString(),
        offerId = itemId.toString(),
        onSuccess = { newMessage ->
            addSentMessageAndScroll(viewModel, listState, newMessage)
        },
        onError = { error ->
            println("发送消息失败: ${error.message}")
        }
    )
}
