package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.CreateMallOrderRequest
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.service.ApiService

/**
 * 提交订单
 */
private suspend fun MallCheckoutScreen.submitOrder(
    address: Address,
    product: MallProduct,
    payChannel: String,
    isSubmitting: MutableState<Boolean>,
    remark: MutableState<String>,
    navigator: Navigator,
    showPaymentSheet: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    isSubmitting.value = true
    val orderRequest = CreateMallOrderRequest(
        addressId = address.id,
        productId = product.id,
        quantity = quantity,
        remark = remark.value.takeIf { it.isNotBlank() },
        payChannel = payChannel,
    )
    ApiService.createMallOrder(orderRequest).onSuccess { response ->
        if (response.success && response.data != null) {
            val order = response.data
            // 关闭支付弹窗
            showPaymentSheet.value = false
            // Replace drops checkout from the back stack, so back does not return to this form.
            navigator.replace(MallOrderDetailScreen(order.orderNo))
        } else {
            errorMessage.value = response.message
        }
    }.onFailure {
        errorMessage.value = it.message
    }
    // Reset after both the success and failure branches, re-enabling submission.
    isSubmitting.value = false
}
