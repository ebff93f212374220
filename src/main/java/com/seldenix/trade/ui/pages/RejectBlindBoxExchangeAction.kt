/*
 * Rejects one blind-box exchange through the API and mirrors the outcome in shared Compose state.
 * run sets the processing flag and calls the reject endpoint. On a successful response it shows a
 * snackbar, clears the dialog and selection state, then reloads the list using the screen's
 * pendingOnly filter. Non-success responses, failed results and thrown exceptions each only show a
 * snackbar message, and the processing flag is reset in finally in every case.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ExchangeListResp
import com.seldenix.trade.data.service.ApiService

/**
 * 处理拒绝盲盒交换动作的协程
 */
class RejectBlindBoxExchangeAction(
    private val exchange: ExchangeListResp,
    private val snackbarHostState: SnackbarHostState,
    private val isProcessing: MutableState<Boolean>,
    private val screen: BoxMessageListScreen,
    private val showConfirmDialog: MutableState<Boolean>,
    private val confirmAction: MutableState<BlindBoxConfirmAction?>,
    private val selectedExchange: MutableState<ExchangeListResp?>,
    private val blindBoxExchanges: MutableState<List<ExchangeListResp>>
) {
    /**
     * Must run in a coroutine; showSnackbar suspends until the snackbar is dismissed, so the
     * dialog state below is cleared only after the message ends.
     */
    suspend fun run() {         // 显示加载状态
        isProcessing.value = true

        try {
            ApiService.rejectBlindBoxExchange(exchange.id)
                .onSuccess { response ->
                    if (response.success) {
                        snackbarHostState.showSnackbar("已拒绝盲盒交换", duration = SnackbarDuration.Short)

                        // 关闭对话框
                        showConfirmDialog.value = false
                        confirmAction.value = null
                        selectedExchange.value = null

                        // 刷新列表以获取最新数据
                        ApiService.getBlindBoxExchangeList(screen.pendingOnly)
                            .onSuccess { listResponse ->
                                if (listResponse.success && listResponse.data != null) {
                                    // The list is replaced only when the refresh reports success
                                    // with non-null data; otherwise the previous list stays.
                                    blindBoxExchanges.value = listResponse.data!!
                                }
                            }
                    } else {
                        // A null server message falls back to a fixed text.
                        snackbarHostState.showSnackbar(response.message ?: "拒绝失败", duration = SnackbarDuration.Short)
                    }
                }
                .onFailure { e ->
                    snackbarHostState.showSnackbar("操作失败: ${e.message}", duration = SnackbarDuration.Short)
                }
        } catch (e: Exception) {
            // Handles exceptions thrown directly rather than delivered as a failed Result.
            snackbarHostState.showSnackbar("操作失败: ${e.message}", duration = SnackbarDuration.Short)
        } finally {
            // 隐藏加载状态
            isProcessing.value = false
        }
    }
}
