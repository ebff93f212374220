/*
 * Two click handlers for exchange requests. The first does not call the API: it records the chosen
 * exchange and the ACCEPT action in shared Compose state and opens a confirmation dialog, leaving
 * the request to whoever reads that state. The second calls the API at once to decline a chat
 * message's exchange, and on success rewrites that message's status in the view model.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.model.ChatMessage
import com.seldenix.trade.data.model.ExchangeListResp
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AcceptExchangeAction(
    private val exchange: ExchangeListResp,
    private val selectedExchange: MutableState<ExchangeListResp?>,
    private val confirmAction: MutableState<BlindBoxConfirmAction?>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedExchange.value = exchange
        confirmAction.value = BlindBoxConfirmAction.ACCEPT
        showConfirmDialog.value = true
    }
}

/**
 * Rejects the exchange request of a chat message.
 */
class RejectExchangeRequestAction(
    private val scope: CoroutineScope,
    private val message: ChatMessage,
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val result = ApiService.acceptExchange(msgId = message.messageId, accept = false)
            result.onSuccess { response ->
                println("拒绝交换请求成功: ${response.data}")
                // 立即更新消息状态为已拒绝
                viewModel.updateMessages { currentMessages ->
                    currentMessages.map { msg ->
                        if (msg.messageId == message.messageId) {
                            // Only the message with the same id is copied with the rejected
                            // status, and the mapped list is then sorted by timestamp.
                            msg.copy(status = "EXCHANGE_REJECT")
                        } else {
                            msg
                        }
                    }.sortedBy { it.timestamp }
                }
                println("消息状态已更新为拒绝")
            }
            // A failure is only printed, so the message keeps its old status.
            result.onFailure { e ->
                println("拒绝交换请求失败: ${e.message}")
            }
        }
    }
}
