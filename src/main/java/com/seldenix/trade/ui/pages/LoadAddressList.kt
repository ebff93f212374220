/*
 * Fetches the address list from the API into Compose state, keeping the loading flag raised during
 * the call and only logging failures.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.AddressListData
import com.seldenix.trade.data.model.ApiResponse
import com.seldenix.trade.data.service.ApiService

private suspend fun loadAddressList(
    isLoadingAddresses: MutableState<Boolean>,
    addresses: MutableState<List<Address>>
) {
    isLoadingAddresses.value = true
    try {
        val result = ApiService.getAddressList()
        result.onSuccess { response: ApiResponse<AddressListData> ->
            if (response.success && response.data != null) {
                // A response flagged unsuccessful or without data leaves the previous list
                // unchanged.
                addresses.value = response.data.addresses
            }
        }.onFailure { error: Throwable ->
            println("加载地址列表失败: ${error.message}")
        }
    } catch (e: Exception) {
        println("加载地址列表异常: ${e.message}")
    } finally {
        // Runs on every path, so the flag clears even after an exception.
        isLoadingAddresses.value = false
    }
}
