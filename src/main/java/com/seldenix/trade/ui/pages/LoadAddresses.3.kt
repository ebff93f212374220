package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.service.ApiService

private suspend fun loadAddresses(
    isLoadingAddresses: MutableState<Boolean>,
    addresses: MutableState<List<Address>>,
) {
    // Set before the request. The finally block clears it on success, failure and exception alike.
    isLoadingAddresses.value = true

    try {
        val result = ApiService.getAddressList()
        if (result.isSuccess) {
            val response = result.getOrNull()
            // The list is replaced only for a successful body with data. Otherwise the previous
            // addresses stay.
            if (response?.success == true && response.data != null) {
                val addressData = response.data
                addresses.value = addressData.addresses
            }
        }
        // Only a failed result is logged here. A body with success false is dropped silently.
        result.exceptionOrNull()?.let { e ->
            println("加载地址列表失败: ${e.message}")
        }
    } catch (e: Exception) {
        println("加载地址列表异常: ${e.message}")
    } finally {
        isLoadingAddresses.value = false
    }
}
