package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.MallOrder

private fun itemContent(
    items: List<MallOrder>,
    navigator: Navigator,
    confirmingOrderNo: MutableState<String?>,
    confirmDialogError: MutableState<String?>,
    showConfirmReceiptDialog: MutableState<Boolean>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val order = items[index]
    MallOrderCard(
        order = order,
        onClick = { navigator.push(MallOrderDetailScreen(order.orderNo)) },
        onViewLogistics = { navigator.push(MallLogisticsDetailScreen(order.orderNo)) },
        onConfirmReceipt = {
            confirmingOrderNo.value = order.orderNo
            confirmDialogError.value = null
            showConfirmReceiptDialog.value = true
        },
        onEvaluation = { navigator.push(EvaluationListScreen()) }
    )
}
