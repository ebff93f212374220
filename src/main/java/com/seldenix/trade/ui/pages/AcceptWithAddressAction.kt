/*
 * Sends the request to accept a blind-box exchange with a chosen address, shows the outcome in a
 * snackbar, and on success closes the address sheet and reloads the exchange list. run() sets
 * isProcessing for the whole call and clears it in finally. The flag therefore drops whether the
 * request succeeds, the server refuses, the Result fails or an exception is thrown.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.model.ExchangeListResp
import com.seldenix.trade.data.service.ApiService

/** 同意交换并选择地址的操作 */
internal class AcceptWithAddressAction(
    private val exchange: ExchangeListResp,
    private val addressId: Long,
    private val snackbarHostState: SnackbarHostState,
    private val isProcessing: MutableState<Boolean>,
    private val screen: BoxMessageListScreen,
    private val showAddressSheet: MutableState<Boolean>,
    private val pendingAcceptExchange: MutableState<ExchangeListResp?>,
    private val selectedAddressId: MutableState<Long?>,
    private val blindBoxExchanges: MutableState<List<ExchangeListResp>>,
) {
    suspend fun run() {
        isProcessing.value = true
        try {
            // The call returns a Result; a failed Result is handled in onFailure below, while a
            // thrown exception goes to the catch block.
            val result = ApiService.acceptBlindBoxExchange(exchange.id, addressId.toInt())
            result.onSuccess { response ->
                if (response.success) {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so the
                    // sheet is closed and the list refreshed only after the short message ends.
                    snackbarHostState.showSnackbar(
                        message = "已同意盲盒交换",
                        duration = SnackbarDuration.Short
                    )
                    // 关闭对话框
                    showAddressSheet.value = false
                    // Clearing the pending exchange and selected address resets the sheet, so the
                    // next accept starts with nothing selected.
                    pendingAcceptExchange.value = null
                    selectedAddressId.value = null
                    // 刷新列表
                    val listResult = ApiService.getBlindBoxExchangeList(screen.pendingOnly)
                    // A failed refresh is silent: if the Result fails, success is false or data is
                    // null, the list keeps its old contents.
                    listResult.onSuccess { listResponse ->
                        if (listResponse.success && listResponse.data != null) {
                            blindBoxExchanges.value = listResponse.data.orEmpty()
                        }
                    }
                } else {
                    // Uses the server's message when present, otherwise a default refusal text.
                    snackbarHostState.showSnackbar(
                        message = response.message ?: "同意失败",
                        duration = SnackbarDuration.Short
                    )
                }
            }
            result.onFailure { error ->
                snackbarHostState.showSnackbar(
                    message = "操作失败: ${error.message}",
                    duration = SnackbarDuration.Short
                )
            }
        } catch (e: Exception) {
            snackbarHostState.showSnackbar(
                message = "操作失败: ${e.message}",
                duration = SnackbarDuration.Short
            )
        } finally {
            // Runs on every path, including after a thrown exception, so the processing flag is
            // always released.
            isProcessing.value = false
        }
    }
}
