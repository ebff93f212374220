package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.MallOrder
import com.seldenix.trade.ui.components.MallSectionCard
import com.seldenix.trade.ui.components.formatMallPrice
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MallOrderDetailScreen(private val orderNo: String) : Screen {
    /**
     * Including the order number makes each order's screen a distinct navigator entry.
     */
    override val key: String = "mall_order_$orderNo"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val order = remember { mutableStateOf<MallOrder?>(null) }
        val isLoading = remember { mutableStateOf(true) }
        val isSubmitting = remember { mutableStateOf(false) }
        val showConfirmDialog = remember { mutableStateOf(false) }
        val dialogError = remember { mutableStateOf<String?>(null) }
        val loadError = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()

        // The load runs in the remembered composition scope, not in this effect's own scope, so a
        // restart of the effect does not cancel a load already in flight.
        LaunchedEffect(orderNo) {
            loadOrder(scope, order, isLoading, loadError)
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("订单详情") },
                    navigationIcon = {
                        IconButton(onClick = { navigator.pop() }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "返回"
                            )
                        }
                    }
                )
            },
            bottomBar = {
                val currentOrder = order.value
                if (currentOrder != null && currentOrder.status == "SHIPPED") {
                    Surface(
                        color = MaterialTheme.colorScheme.surface,
                        shadowElevation = 8.dp
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                            verticalAlignment = Alignment.Top
                        ) {
                            OutlinedButton(
                                onClick = { 
                                    navigator.push(MallLogisticsDetailScreen(orderNo)) 
                                },
                                enabled = !isSubmitting.value
                            ) {
                                Text("查看物流")
                            }
                            Button(
                                onClick = {
                                    dialogError.value = null
                                    showConfirmDialog.value = true
                                },
                                enabled = !isSubmitting.value
                            ) {
                                Text("确认收货")
                            }
                        }
                    }
                }
            }
        ) { paddingValues ->
            when {
                isLoading.value -> {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(paddingValues),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                // Loading has finished but no order is present, because of a thrown error, a
                // non-200 code or null data. The error message is shown when there is one; a null
                // message falls back to the default text.
                order.value == null -> {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(paddingValues),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(loadError.value ?: "订单不存在")
                    }
                }
                else -> {
                    // The preceding branches already excluded loading and a null order.
                    val orderValue = order.value!!
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        MallSectionCard {
                            MallOrderStatusChip(orderValue.status)
                            Spacer(Modifier.height(8.dp))
                            Text("订单号：${orderValue.orderNo}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                            orderValue.payTime?.let {
                                Text("支付时间：$it", color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            // The tracking number is shown only while the status is SHIPPED, even
                            // if logistics data exists for other statuses.
                            if (orderValue.status == "SHIPPED" && orderValue.logistics?.trackingNumber != null) {
                                Text("运单号：${orderValue.logistics?.trackingNumber}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            }
                        }

                        orderValue.address?.let { address ->
                            MallSectionCard {
                                Text("收货信息", fontWeight = FontWeight.SemiBold)
                                Spacer(Modifier.height(8.dp))
                                Text("${address.contactName}  ${address.contactPhone}")
                                // Parts are joined with no separator. A missing district becomes
                                // an empty string rather than the text "null".
                                Text(
                                    "${address.provinceName}${address.cityName}${address.districtName.orEmpty()}${address.detailAddress}",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }

                        orderValue.items.forEach { item ->
                            MallSectionCard {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    KamelImage(
                                        resource = asyncPainterResource(getImageUrl(item.productImage, 180, 180)),
                                        contentDescription = item.productTitle,
                                        modifier = Modifier.size(60.dp).clip(RoundedCornerShape(12.dp)),
                                        contentScale = ContentScale.Crop
                                    )
                                    Spacer(Modifier.width(12.dp))
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(item.productTitle, fontWeight = FontWeight.SemiBold)
                                        Spacer(Modifier.height(4.dp))
                                        Text(
                                            "¥${formatMallPrice(item.unitPrice)} × ${item.quantity}",
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                        Text(
                                            "小计 ¥${formatMallPrice(item.subtotal)}",
                                            color = MaterialTheme.colorScheme.primary,
                                            fontWeight = FontWeight.Medium
                                        )
                                    }
                                }
                            }
                        }

                        MallSectionCard {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("商品金额")
                                    Text("¥${formatMallPrice(orderValue.totalAmount)}")
                                }
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("运费")
                                    // Only an exact 0.0 freight is labelled as free shipping; any
                                    // other value is printed as a price.
                                    Text(if (orderValue.freightAmount == 0.0) "包邮" else "¥${formatMallPrice(orderValue.freightAmount)}")
                                }
                                HorizontalDivider()
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("实付", fontWeight = FontWeight.Bold)
                                    Text("¥${formatMallPrice(orderValue.payAmount)}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                }
                            }
                        }

                        loadError.value?.let { message ->
                            Text(
                                text = message,
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }
            }
        }

        if (showConfirmDialog.value) {
            AlertDialog(
                onDismissRequest = { 
                    if (!isSubmitting.value) {
                        showConfirmDialog.value = false
                        dialogError.value = null
                    }
                },
                title = { Text("确认收货") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("请确认您已收到商品，确认后订单将完成。")
                        dialogError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    }
                },
                confirmButton = {
                    TextButton(
                        enabled = !isSubmitting.value,
                        onClick = {
                            confirmReceipt(
                                scope,
                                orderNo,
                                isSubmitting,
                                dialogError,
                                showConfirmDialog,
                                order,
                                isLoading,
                                loadError
                            )
                        }
                    ) { Text(if (isSubmitting.value) "提交中..." else "确认") }
                },
                dismissButton = {
                    TextButton(
                        enabled = !isSubmitting.value,
                        onClick = {
                            showConfirmDialog.value = false
                            dialogError.value = null
                        }
                    ) { Text("取消") }
                }
            )
        }
    }

    private fun loadOrder(
        scope: CoroutineScope,
        order: MutableState<MallOrder?>,
        isLoading: MutableState<Boolean>,
        loadError: MutableState<String?>
    ) {
        scope.launch {
            // Clearing the previous error first means a retry does not show a stale message next
            // to fresh data.
            isLoading.value = true
            loadError.value = null
            runCatching { OrderApi.getOrderDetail(orderNo) }
                .onSuccess {
                    // Success is decided by the code field in the response body. A 200 code with
                    // null data still leaves order null, and the body then falls back to the
                    // not-found text.
                    if (it.code == 200) {
                        order.value = it.data
                    } else {
                        order.value = null
                        loadError.value = it.message
                    }
                }
                .onFailure { e ->
                    order.value = null
                    loadError.value = e.message
                }
            // Reached on both success and failure, so the spinner never stays up after a completed
            // request.
            isLoading.value = false
        }
    }

    private fun confirmReceipt(
        scope: CoroutineScope,
        orderNo: String,
        isSubmitting: MutableState<Boolean>,
        dialogError: MutableState<String?>,
        showConfirmDialog: MutableState<Boolean>,
        order: MutableState<MallOrder?>,
        isLoading: MutableState<Boolean>,
        loadError: MutableState<String?>
    ) {
        scope.launch {
            isSubmitting.value = true
            dialogError.value = null
            runCatching { OrderApi.confirmReceipt(orderNo) }
                .onSuccess {
                    if (it.code == 200) {
                        showConfirmDialog.value = false
                        // A successful confirmation re-fetches the order instead of patching the
                        // status locally. That fetch sets isLoading, so the whole body shows the
                        // spinner until the new status arrives.
                        loadOrder(scope, order, isLoading, loadError)
                    } else {
                        // On a non-200 code or a thrown error the dialog stays open and shows the
                        // message, so the user can retry or cancel.
                        dialogError.value = it.message
                    }
                }
                .onFailure { dialogError.value = it.message }
            // This runs as soon as the confirm call returns, because loadOrder only launches a new
            // coroutine. The buttons are therefore re-enabled before the refreshed order arrives.
            isSubmitting.value = false
        }
    }
}
