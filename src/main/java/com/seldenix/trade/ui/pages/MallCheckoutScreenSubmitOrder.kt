/*
 * Submits a mall order from checkout. It builds a CreateMallOrderRequest from the chosen address,
 * product, quantity, pay channel and remark, then sends it through ApiService. On success it
 * closes the payment sheet and replaces the current screen with the order detail; otherwise it
 * reports a message through errorMessage, with the submitting flag raised around the whole call.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.CreateMallOrderRequest
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.service.ApiService

/**
 * 提交订单
 */
internal suspend fun MallCheckoutScreen.submitOrderRequest(
    selectedAddress: Address,
    product: MallProduct,
    quantity: Int,
    payMethod: String,
    isSubmitting: (Boolean) -> Unit,
    errorMessage: (String?) -> Unit,
    navigator: Navigator,
    setShowPaymentSheet: (Boolean) -> Unit,
    remark: String,
) {
    isSubmitting(true)
    // A blank or whitespace-only remark is sent as null rather than as text.
    val orderRequest = CreateMallOrderRequest(
        addressId = selectedAddress.id,
        productId = product.id,
        quantity = quantity,
        remark = remark.takeIf { it.isNotBlank() },
        payChannel = payMethod,
    )
    // A server rejection (success false or null data) reports response.message, and a transport
    // failure reports the exception message. Either message may be null.
    ApiService.createMallOrder(orderRequest).onSuccess { response ->
        if (response.success && response.data != null) {
            val order = response.data
            // 关闭支付弹窗
            setShowPaymentSheet(false)
            // replace swaps checkout out of the stack, so going back from order detail skips it.
            navigator.replace(MallOrderDetailScreen(order.orderNo))
        } else {
            errorMessage(response.message)
        }
    }.onFailure {
        errorMessage(it.message)
    }
    // Runs after both outcomes, so the flag clears even after navigating away.
    isSubmitting(false)
}
