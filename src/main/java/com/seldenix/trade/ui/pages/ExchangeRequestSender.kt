/*
 * Sends an exchange request into the current conversation once both items pass a type check, then
 * shows the sent message in the chat list and scrolls to it. invoke fetches the target item and
 * the user's own item by id and passes their blind-box flags to isMatchingExchangeType. On a
 * mismatch it returns without sending. Otherwise sendMessageAndUpdateList gets both ids as strings
 * and the optional address, with callbacks that update the view model's list and move listState.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyListState
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.navigation.isMatchingExchangeType
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ExchangeRequestSender(
    private val itemId: Int,
    private val exchangeItemId: Int,
    private val currentConversationId: String,
    private val addressId: Long?,
    private val viewModel: ChatViewModel,
    private val listState: LazyListState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // 检查交换类型是否匹配
        val targetItemResult = ApiService.getItemDetail(itemId.toLong())
        // A failed fetch or a response without data gives null here, and that null flag still goes
        // into the type check.
        val targetItem = targetItemResult.getOrNull()?.data

        val myItemResult = ApiService.getItemDetail(exchangeItemId.toLong())
        val myItem = myItemResult.getOrNull()?.data

        if (!isMatchingExchangeType(targetItem?.isBlindBox, myItem?.isBlindBox)) {
            println("交换类型不匹配，已阻止发送：盲盒只能与盲盒互换")
            return  // 阻止发送
        }

        sendMessageAndUpdateList(
            conversationId = currentConversationId,
            content = "物品信息",
            type = "EXCHANGE_REQUEST",
            targetItemId = itemId.toString(),
            myItemId = exchangeItemId.toString(),
            addressId = addressId,
            onMessageSent = { message ->
                viewModel.updateMessages { currentList ->
                    updateOrAddMessage(currentList, message)
                }
                delay(200)
                // 滚动到最新消息
                val latestMessages = viewModel.getCurrentMessages()
                if (latestMessages.isNotEmpty()) {
                    // The list is read again after the update, so the last index includes the
                    // message just added; for example, 5 messages scroll to index 4.
                    listState.animateScrollToItem(latestMessages.size - 1)
                }
                println("物品信息消息发送成功并添加到列表")
            },
            onError = { e ->
                println("物品信息消息发送失败: ${e.message}")
            }
        )
    }
}
