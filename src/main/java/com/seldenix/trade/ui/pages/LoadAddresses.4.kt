package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.service.ApiService

// 加载地址列表
private suspend fun loadAddresses(
        isLoadingAddresses: MutableState<Boolean>,
        addresses: MutableState<List<Address>>
) {
    try {
        isLoadingAddresses.value = true

        val result = ApiService.getAddressList()

        // Unless response.success is true and data is non-null, the previous list is kept.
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
        // Runs after success, failure or exception, so the loading flag never stays true.
        isLoadingAddresses.value = false
    }
}
