package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.AddressListData
import com.seldenix.trade.data.service.ApiService

// 加载地址列表
private suspend fun loadAddresses(
    isLoadingAddresses: MutableState<Boolean>,
    addresses: MutableState<List<Address>>
) {
    // The flag is set before the request so the list shows as loading for the whole call.
    isLoadingAddresses.value = true
    try {
        ApiService.getAddressList()
            .onSuccess { response ->
                if (response.success && response.data != null) {
                    // The list is replaced only on success with data; otherwise the previous list
                    // stays.
                    addresses.value = (response.data as AddressListData).addresses
                }
            }
            .onFailure {
                println("加载地址列表失败: ${it.message}")
            }
    } catch (e: Exception) {
        println("加载地址列表异常: ${e.message}")
    } finally {
        // Clears the flag after success, failure or a thrown exception alike.
        isLoadingAddresses.value = false
    }
}
