/*
 * Fetches the order detail for the screen's orderNo. loadOrder launches loadOrderAction on the
 * caller's scope, and that coroutine brackets the ApiService call with isLoading, storing the
 * returned data in order or the refusal text in message.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.MallOrder
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts fetching the order detail on the given scope.
internal fun MallOrderDetailScreen.loadOrder(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    order: MutableState<MallOrder?>,
    message: MutableState<String?>
) { scope.launch { loadOrderAction(isLoading, order, message) } }

private suspend fun MallOrderDetailScreen.loadOrderAction(
    isLoading: MutableState<Boolean>,
    order: MutableState<MallOrder?>,
    message: MutableState<String?>
) {
    isLoading.value = true
    ApiService.getMallOrderDetail(orderNo).onSuccess { response ->
        if (response.success) {
            order.value = response.data
        } else {
            message.value = response.message
        }
    }
    // A failed call changes neither order nor message before this.
    isLoading.value = false
}
