/*
 * Fetches the address list into Compose state, in two variants: one reports failures through
 * errorMessage, the other only prints them and leaves the list as it was. Both raise the loading
 * flag first and clear it in finally, so it drops on every path.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.service.ApiService

/**
 * 加载地址列表
 */
internal suspend fun loadAddresses(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    addresses: MutableState<List<Address>>
) {
    isLoading.value = true
    // Cleared up front so a stale error does not outlive a new attempt.
    errorMessage.value = null
    
    try {
        val result = ApiService.getAddressList()
        
        result.getOrNull()?.let { response ->
            if (response.success && response.data != null) {
                addresses.value = response.data.addresses
            } else {
                errorMessage.value = response.message
            }
        }
        
        // A Result holds either a value or an exception, so only one of these two blocks acts.
        result.exceptionOrNull()?.let { error ->
            errorMessage.value = error.message ?: "获取地址列表失败"
        }
        
    } catch (e: Exception) {
        errorMessage.value = e.message ?: "获取地址列表失败"
    } finally {
        isLoading.value = false
    }
}

// 加载地址列表（不记录错误信息，失败时保留原列表）
internal suspend fun loadAddresses(
        isLoadingAddresses: MutableState<Boolean>,
        addresses: MutableState<List<Address>>
) {
    try {
        isLoadingAddresses.value = true

        val result = ApiService.getAddressList()

        result.onSuccess { response ->
            if (response.success && response.data != null) {
                addresses.value = response.data.addresses
            }
        }.onFailure { exception ->
            println("加载地址列表失败: ${exception.message}")
        }
    } catch (e: Exception) {
        println("加载地址列表异常: ${e.message}")
    } finally {
        isLoadingAddresses.value = false
    }
}
