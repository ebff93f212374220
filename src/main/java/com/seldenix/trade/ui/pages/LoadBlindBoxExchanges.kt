/*
 * Fetches the blind box exchange list into Compose state, with pending ones only if the screen's
 * flag says so, and raises the loading flag around the call.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.model.ExchangeListResp
import com.seldenix.trade.data.service.ApiService

internal suspend fun loadBlindBoxExchanges(
    screen: BoxMessageListScreen,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    blindBoxExchanges: MutableState<List<ExchangeListResp>>
) {
    isLoading.value = true
    error.value = null
    
    val result = ApiService.getBlindBoxExchangeList(screen.pendingOnly)
    result.onSuccess { response ->
        val data = response.data
        // A response marked unsuccessful or with null data counts as an error, and the old list
        // stays.
        if (response.success && data != null) {
            blindBoxExchanges.value = data
        } else {
            error.value = response.message ?: "获取盲盒消息列表失败"
        }
    }.onFailure { e ->
        error.value = e.message ?: "获取盲盒消息列表失败"
    }
    
    isLoading.value = false
}
