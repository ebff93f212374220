/*
 * Sends a new address to the backend and handles the outcome. The form fields are merged first:
 * the trimmed house number is appended to the detail text, and the gender title is appended to the
 * recipient's name. A blank district becomes null in the request. On a successful response the
 * form is reset, the caller's callback runs and the screen is popped. A rejected response, a
 * failed result and a thrown exception each set an error and turn loading off.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.AddAddressRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel

/**
 * 提交添加地址
 */
internal suspend fun submitAddAddress(
    viewModel: AddAddressViewModel,
    houseNumber: String,
    detail: String,
    selectedGenderTitle: String?,
    recipientName: String,
    province: String,
    city: String,
    district: String,
    recipientPhone: String,
    isDefault: Boolean,
    navigator: Navigator,
    onAddressCreated: () -> Unit = {}
) {
    viewModel.updateLoading(true)
    viewModel.updateError(null)
    
    try {
        // 构建完整的详细地址（包含门牌号）
        val fullDetail = if (houseNumber.trim().isNotBlank()) {
            "$detail${houseNumber.trim()}"
        } else {
            // For example, detail "Main St" with house number " 12 " gives "Main St12". With a
            // blank house number, the detail is sent unchanged.
            detail
        }
        
        // 构建完整的收件人姓名（包含性别）
        val fullRecipientName = if (selectedGenderTitle != null) {
            "$recipientName$selectedGenderTitle"
        } else {
            recipientName
        }
        
        val request = AddAddressRequest(
            provinceName = province,
            cityName = city,
            districtName = district.ifBlank { null },
            detailAddress = fullDetail,
            contactName = fullRecipientName,
            contactPhone = recipientPhone,
            isDefault = isDefault
        )
        
        val result = ApiService.addAddress(request)
        result.onSuccess { response ->
            if (response.success) {
                // 重置表单
                viewModel.reset()
                viewModel.updateLoading(false)
                onAddressCreated()
                // 返回上一页
                navigator.pop()
            } else {
                viewModel.updateError(response.message)
                viewModel.updateLoading(false)
            }
        }.onFailure { error ->
            viewModel.updateError(error.message ?: "添加地址失败")
            viewModel.updateLoading(false)
        }
    } catch (e: Exception) {
        viewModel.updateError(e.message ?: "添加地址失败")
        viewModel.updateLoading(false)
    }
}
