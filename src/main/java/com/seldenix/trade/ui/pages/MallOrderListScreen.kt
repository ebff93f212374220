package com.seldenix.trade.ui.pages

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.MallOrder
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.MallSectionCard
import com.seldenix.trade.ui.components.formatMallPrice
import com.seldenix.trade.utils.MaskUtils
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The status filters of the list; null lists every order. */
private val mallOrderStatusFilters = listOf(null, "PAID", "SHIPPED", "COMPLETED")

/**
 * 我的商城订单：按状态筛选，订单卡片可进入详情、物流、确认收货或评价。
 */
class MallOrderListScreen : Screen {
    override val key: String = "mall_order_list"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val orders = remember { mutableStateOf<List<MallOrder>>(emptyList()) }
        val isLoadingOrders = remember { mutableStateOf(true) }
        val loadingOrdersError = remember { mutableStateOf<String?>(null) }
        val selectedStatus = remember { mutableStateOf<String?>(null) }
        val confirmingOrderNo = remember { mutableStateOf<String?>(null) }
        val confirmDialogError = remember { mutableStateOf<String?>(null) }
        val showConfirmReceiptDialog = remember { mutableStateOf(false) }
        val isConfirming = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()

        LaunchedEffect(selectedStatus.value) {
            startLoadingOrders(selectedStatus.value, isLoadingOrders, loadingOrdersError, orders)
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("商城订单") },
                    navigationIcon = {
                        IconButton(onClick = { navigator.pop() }) {
                            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                        }
                    }
                )
            }
        ) { paddingValues ->
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    mallOrderStatusFilters.forEach { status ->
                        FilterChip(
                            selected = selectedStatus.value == status,
                            onClick = { selectedStatus.value = status },
                            label = { Text(status?.let(::mallOrderStatusText) ?: "全部") }
                        )
                    }
                }
                when {
                    isLoadingOrders.value && orders.value.isEmpty() -> {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                    orders.value.isEmpty() -> {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                loadingOrdersError.value ?: "暂无订单",
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                    else -> {
                        val items = orders.value
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            items(
                                count = items.size,
                                key = itemKey({ it.orderNo }, items),
                                contentType = itemContentType(nullContentType(), items),
                                itemContent = itemContent(items, navigator, confirmingOrderNo, confirmDialogError, showConfirmReceiptDialog)
                            )
                        }
                    }
                }
            }
        }

        if (showConfirmReceiptDialog.value) {
            AlertDialog(
                onDismissRequest = {
                    if (!isConfirming.value) showConfirmReceiptDialog.value = false
                },
                title = { Text("确认收货") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("请确认您已收到商品，确认后订单将完成。")
                        confirmDialogError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    }
                },
                confirmButton = {
                    TextButton(
                        enabled = !isConfirming.value,
                        onClick = {
                            val orderNo = confirmingOrderNo.value ?: return@TextButton
                            scope.launch {
                                isConfirming.value = true
                                confirmDialogError.value = null
                                ApiService.confirmMallOrder(orderNo).onSuccess { response ->
                                    if (response.success) {
                                        showConfirmReceiptDialog.value = false
                                        confirmingOrderNo.value = null
                                        // The list is reloaded so the order shows its new status.
                                        startLoadingOrders(selectedStatus.value, isLoadingOrders, loadingOrdersError, orders)
                                    } else {
                                        confirmDialogError.value = response.message
                                    }
                                }.onFailure {
                                    confirmDialogError.value = it.message
                                }
                                isConfirming.value = false
                            }
                        }
                    ) { Text(if (isConfirming.value) "提交中..." else "确认") }
                },
                dismissButton = {
                    TextButton(
                        enabled = !isConfirming.value,
                        onClick = { showConfirmReceiptDialog.value = false }
                    ) { Text("取消") }
                }
            )
        }
    }
}

/**
 * Loads the orders of [selectedStatus] (null: all) on this scope. A refusal or a failed call keeps
 * the orders already shown and reports its message.
 */
private fun CoroutineScope.loadOrders(
    selectedStatus: String?,
    isLoadingOrders: MutableState<Boolean>,
    loadingOrdersError: MutableState<String?>,
    orders: MutableState<List<MallOrder>>
) {
    launch {
        isLoadingOrders.value = true
        loadingOrdersError.value = null
        ApiService.getMallOrders(selectedStatus)
            .onSuccess { response ->
                if (response.success) {
                    orders.value = response.data?.items.orEmpty()
                } else {
                    loadingOrdersError.value = response.message
                }
            }
            .onFailure { loadingOrdersError.value = it.message }
        isLoadingOrders.value = false
    }
}

/**
 * One order of the list: masked order number, status, first item and amount paid. A shipped order
 * offers its logistics and confirming receipt, a completed one its logistics and an evaluation.
 */
@Composable
private fun MallOrderCard(
    order: MallOrder,
    onClick: () -> Unit,
    onViewLogistics: () -> Unit,
    onConfirmReceipt: () -> Unit,
    onEvaluation: () -> Unit
) {
    MallSectionCard(onClick = onClick) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "订单号：${MaskUtils.maskMallOrderNo(order.orderNo)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            MallOrderStatusChip(order.status)
        }
        order.items.firstOrNull()?.let { item ->
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                KamelImage(
                    resource = asyncPainterResource(getImageUrl(item.productImage, 180, 180)),
                    contentDescription = item.productTitle,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(item.productTitle, fontWeight = FontWeight.SemiBold, maxLines = 2)
                    Text(
                        "¥${formatMallPrice(item.unitPrice)} × ${item.quantity}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            "实付 ¥${formatMallPrice(order.payAmount)}",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End
        )
        if (order.status == "SHIPPED" || order.status == "COMPLETED") {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)
            ) {
                OutlinedButton(onClick = onViewLogistics) { Text("查看物流") }
                if (order.status == "SHIPPED") {
                    Button(onClick = onConfirmReceipt) { Text("确认收货") }
                } else {
                    Button(onClick = onEvaluation) { Text("去评价") }
                }
            }
        }
    }
}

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
