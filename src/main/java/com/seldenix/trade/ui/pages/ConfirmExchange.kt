/*
 * Sends acceptance of an exchange message with the chosen address id and mirrors the outcome in
 * caller-owned state holders. Success marks that message accepted and resets dialog, sheet and
 * selection state; any failure only stores an error text.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.ChatViewModel

/**
 * 确认交换
 */
internal suspend fun confirmExchange(
    msgId: String,
    isConfirming: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    selectedAddressId: MutableState<Long?>,
    viewModel: ChatViewModel,
    showConfirmDialog: MutableState<Boolean>,
    showAddressSheet: MutableState<Boolean>,
    currentMessageId: MutableState<String?>
) {
    // Raised before the request and lowered in finally, so every path, including thrown
    // exceptions, ends the progress state.
    isConfirming.value = true
    errorMessage.value = null
    try {
        val result = ApiService.acceptExchange(msgId, true, selectedAddressId.value)
        result.onSuccess { response ->
            if (response.success) {
                viewModel.updateMessages { currentMessages ->
                    currentMessages.map { msg ->
                        if (msg.messageId == msgId) {
                            msg.copy(status = "EXCHANGE_ACCEPT")
                        } else {
                            msg
                        }
                    }.sortedBy { it.timestamp }
                }
                showConfirmDialog.value = false
                showAddressSheet.value = false
                selectedAddressId.value = null
                currentMessageId.value = null
                errorMessage.value = null
            } else {
                // A reply with success false keeps dialogs and selection intact so the user can
                // retry.
                errorMessage.value = response.message ?: "同意交换失败"
            }
        }
        result.onFailure { error ->
            errorMessage.value = error.message ?: "同意交换失败"
            println("同意交换失败: ${error.message}")
        }
    } catch (e: Exception) {
        errorMessage.value = e.message ?: "同意交换异常"
        println("同意交换异常: ${e.message}")
    } finally {
        isConfirming.value = false
    }
}
