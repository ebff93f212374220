/*
 * Sends a receipt confirmation for the id in selectedReceiptItemId while isConfirmingReceipt is
 * raised. Only a successful response closes the dialog and calls onRetry, and failures are only
 * logged.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.service.ApiService

internal suspend fun confirmReceiptItem(
    isConfirmingReceipt: MutableState<Boolean>,
    selectedReceiptItemId: MutableIntState,
    onRetry: () -> Unit,
    showConfirmReceiptDialog: MutableState<Boolean>
) {
    isConfirmingReceipt.value = true
    try {
        ApiService.confirmReceipt(selectedReceiptItemId.intValue)
            .onSuccess { response ->
                if (response.success) {
                    showConfirmReceiptDialog.value = false
                    onRetry()
                }
            }
            .onFailure { e ->
                println("确认收货失败: ${e.message}")
            }
    } finally {
        // Runs even when the call throws, so the busy flag is always cleared.
        isConfirmingReceipt.value = false
    }
}
