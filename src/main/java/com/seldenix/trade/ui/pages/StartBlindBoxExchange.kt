/*
 * Asks the server to exchange the chosen blind-box item for this page's item, then updates the
 * sheet's state from the reply. When the server accepts, the dialog and sheet flags, the
 * selections and the error are all reset, and a snackbar is shown in scope. When the server
 * refuses or the call fails, only errorMessage is set and the other state is left unchanged.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ApiResponse
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun startBlindBoxExchange(
        exchangeItem: Item,
        page: BoxDetailPage,
        selectedAddressId: MutableState<Long?>,
        showConfirmDialog: MutableState<Boolean>,
        showAddressSheet: MutableState<Boolean>,
        selectedExchangeItem: MutableState<Item?>,
        errorMessage: MutableState<String?>,
        scope: CoroutineScope,
        snackbarHostState: SnackbarHostState,
): Unit {
    val exchangeResult: Result<ApiResponse<*>> =
            ApiService.exchangeBlindBox(
                    blindBoxUserItemId = exchangeItem.id.toInt(),
                    targetUserItemId = page.itemId.toInt(),
                    delivery =
                            selectedAddressId.value
                                    ?.toInt()
                                    ?: 0
            )
    exchangeResult.onSuccess { response: ApiResponse<*> ->
        if (response.success) {
            showConfirmDialog.value = false
            showAddressSheet.value = false
            selectedAddressId.value = null
            selectedExchangeItem.value = null
            errorMessage.value = null
            // onSuccess is inline, so this suspending delay runs in the caller's coroutine before
            // the snackbar is launched.
            delay(100)
            // Launched separately because showSnackbar suspends until the snackbar is dismissed,
            // so this function returns without waiting.
            scope.launch { snackbarHostState.showSnackbar("交换已发起") }
        } else {
            errorMessage.value = response.message ?: "交换发起失败"
        }
    }.onFailure { exception: Throwable ->
        errorMessage.value = exception.message ?: "交换发起异常"
    }
}
