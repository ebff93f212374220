/*
 * Deletes one address through the API while toggling isDeleting; on success it asks the caller to
 * reload, then closes the dialog and clears the selection, and on any failure it stores an error
 * and leaves the dialog open.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.service.ApiService

/**
 * 执行删除
 */
internal suspend fun performDelete(
    address: Address,
    isDeleting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    loadAddresses: () -> Unit,
    showDeleteDialog: MutableState<Boolean>,
    selectedAddress: MutableState<Address?>
) {
    isDeleting.value = true
    errorMessage.value = null
    
    try {
        val result = ApiService.deleteAddress(address.id)
        
        result.getOrNull()?.let { response ->
            if (!response.success) {
                errorMessage.value = response.message
            } else {
                // 重新加载列表
                loadAddresses()
                showDeleteDialog.value = false
                selectedAddress.value = null
            }
        }
        
        result.exceptionOrNull()?.let { error ->
            errorMessage.value = error.message ?: "删除地址失败"
        }
        
    } catch (e: Exception) {
        errorMessage.value = e.message ?: "删除地址失败"
    } finally {
        // Reset in finally so the flag drops even when the call throws.
        isDeleting.value = false
    }
}
