/*
 * After a message is sent, merges it into the view model's message list, waits 100 ms, then
 * animates the list to the newest item. Waiting first means the scroll reads the list after the
 * update.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyListState
import com.seldenix.trade.data.model.ChatMessage
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.delay

internal suspend fun addSentMessageAndScroll(
    viewModel: ChatViewModel,
    listState: LazyListState,
    message: ChatMessage
) {
    // 立即更新消息列表
    viewModel.updateMessages { currentMessages ->
        updateOrAddMessage(currentMessages, message)
    }

    delay(100)

    // The list is read again after the delay, so the scroll target includes the merged message.
    // With 5 messages the target index is 4. The empty check avoids asking for index -1.
    val currentMessages = viewModel.getCurrentMessages()
    if (currentMessages.isNotEmpty()) {
        listState.animateScrollToItem(currentMessages.size - 1)
    }

    println("文本消息发送成功并添加到列表")
}
