/*
 * Sends the receipt confirmation for the screen's orderNo through ApiService while isActionLoading
 * is raised. A refused or failed call leaves the dialog open and puts its message in
 * confirmDialogError. Success closes the dialog and starts a reload through loadOrder.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.MallOrder
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope

internal suspend fun MallOrderDetailScreen.confirmReceiptAction(
    isActionLoading: MutableState<Boolean>,
    confirmDialogError: MutableState<String?>,
    showConfirmDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    order: MutableState<MallOrder?>,
    message: MutableState<String?>
) {
    isActionLoading.value = true
    confirmDialogError.value = null
    ApiService.confirmMallOrder(orderNo).onSuccess { response ->
        if (response.success) {
            showConfirmDialog.value = false
            confirmDialogError.value = null
            loadOrder(scope, isLoading, order, message)
        } else {
            confirmDialogError.value = response.message
        }
    }.onFailure {
        confirmDialogError.value = it.message
    }
    // Runs after either outcome, before the launched reload has finished.
    isActionLoading.value = false
}
