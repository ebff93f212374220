package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.MallOrder
import kotlinx.coroutines.CoroutineScope

/**
 * Runs loadOrders in this receiver scope, passing all four arguments through unchanged.
 */
private fun CoroutineScope.startLoadingOrders(
    selectedStatus: String?,
    isLoadingOrders: MutableState<Boolean>,
    loadingOrdersError: MutableState<String?>,
    orders: MutableState<List<MallOrder>>
) {
    loadOrders(selectedStatus, isLoadingOrders, loadingOrdersError, orders)
}
