/*
 * Fetches logistics data for the screen's item on the given coroutine scope and publishes
 * progress, result and errors through three Compose states owned by the caller, so each call to
 * invoke() starts a new load.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.LogisticsRespVo
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 物流详情数据加载器，封装 API 调用和状态管理
 */
internal class LogisticsDetailLoader(
    private val scope: CoroutineScope,
    private val screen: LogisticsDetailScreen,
    private val isLoading: MutableState<Boolean>,
    private val logisticsInfo: MutableState<LogisticsRespVo?>,
    private val errorMessage: MutableState<String?>,
) {
    operator fun invoke() {
        scope.launch {
            try {
                isLoading.value = true
                // The old error is cleared first so a retry does not keep showing it.
                errorMessage.value = null
                val result = ApiService.getLogisticsInfo(screen.itemId)
                result.onSuccess { response ->
                    if (response.success && response.data != null) {
                        logisticsInfo.value = response.data!!.logistics
                    } else {
                        // On an unsuccessful or empty response, logisticsInfo keeps whatever value
                        // it held before.
                        errorMessage.value = "获取物流信息失败"
                    }
                }.onFailure { e ->
                    errorMessage.value = "加载失败: ${e.message}"
                }
            } catch (e: Exception) {
                errorMessage.value = "加载异常: ${e.message}"
            } finally {
                // Runs after success, failure or a caught exception, so the loading flag is always
                // reset.
                isLoading.value = false
            }
        }
    }
}
