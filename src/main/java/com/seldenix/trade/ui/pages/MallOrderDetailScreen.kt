/*
 * Shows one mall order, picked by orderNo, as a Voyager screen: it loads the detail on entry,
 * renders status, address, items and amounts, and lets the user confirm receipt of a shipped
 * order. Content keeps all UI state in remembered MutableState objects and hands them to the
 * extension functions loadOrder and confirmReceiptAction, which write back loading flags, the
 * order and error messages. Both requests run on the composition's coroutine scope. A successful
 * confirmation closes the dialog and reloads the order, so the page passes through the spinner
 * again and then shows whatever status the server returns. The status chip and label helpers map
 * status codes to colours and text.
 */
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
import com.seldenix.trade.ui.theme.LocalExtendedColors
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * orderNo is used in the screen key and is also read from this instance by the load and confirm
 * helpers.
 */
class MallOrderDetailScreen(val orderNo: String) : Screen {
    /**
     * Voyager tells screens apart by key, so each order gets its own key, e.g. orderNo "A1" gives
     * "mall_order_A1".
     */
    override val key: String = "mall_order_$orderNo"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // Throws when this screen is composed without a Voyager Navigator in scope.
        val navigator = LocalNavigator.currentOrThrow
        // These states outlive recompositions but not the screen leaving composition; they are
        // passed by reference to the helpers, which update them from coroutines.
        val order = remember { mutableStateOf<MallOrder?>(null) }
        // Starts true so the first frame shows the spinner; starting false would briefly hit the
        // null-order branch and show the not-found text before the fetch begins.
        val isLoading = remember { mutableStateOf(true) }
        val isSubmitting = remember { mutableStateOf(false) }
        val showConfirmDialog = remember { mutableStateOf(false) }
        // dialogError holds confirm failures shown inside the dialog; loadError holds load
        // refusals, including those from the reload after a confirmation.
        val dialogError = remember { mutableStateOf<String?>(null) }
        val loadError = remember { mutableStateOf<String?>(null) }
        // Requests launched on this scope are cancelled when the screen leaves composition.
        val scope = rememberCoroutineScope()

        // Keyed on orderNo, which is a val, so this runs once per entry into composition; the
        // effect only launches the fetch on scope and returns.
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
                    // The action bar exists only for a loaded order with status "SHIPPED"; during
                    // a reload the old order still counts, and the bar goes away once a reloaded
                    // order has another status.
                    Surface(
                        color = MaterialTheme.colorScheme.surface,
                        shadowElevation = 8.dp
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both buttons are disabled while a confirmation is in flight.
                            OutlinedButton(
                                onClick = { 
                                    navigator.push(MallLogisticsDetailScreen(orderNo)) 
                                },
                                enabled = !isSubmitting.value
                            ) {
                                Text("查看物流")
                            }
                            // Clears a stale error first, so reopening the dialog after a failure
                            // starts without the old message.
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
                // Checked before order, so a reload replaces the whole page with the spinner even
                // though order still holds the previous value.
                isLoading.value -> {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(paddingValues),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                // Loading has finished but no order is present, because of a failed call, a
                // refusal or null data. The error message is shown when there is one; a null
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
                    // The branches above handle the loading and null cases, so order is non-null
                    // when this runs.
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
                            // Pay time is printed as received and omitted when null.
                            orderValue.payTime?.let {
                                Text("支付时间：$it", color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            // Needs both the "SHIPPED" status and a tracking number; a null
                            // logistics or a null trackingNumber hides the line.
                            if (orderValue.status == "SHIPPED" && orderValue.logistics?.trackingNumber != null) {
                                Text("运单号：${orderValue.logistics?.trackingNumber}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            }
                        }

                        // The whole shipping card is skipped when address is null.
                        orderValue.address?.let { address ->
                            MallSectionCard {
                                Text("收货信息", fontWeight = FontWeight.SemiBold)
                                Spacer(Modifier.height(8.dp))
                                Text("${address.contactName}  ${address.contactPhone}")
                                // Joins the parts with no separators, and a null districtName
                                // becomes an empty string, e.g. province "P", city "C", null
                                // district, detail "D" gives "PCD".
                                Text(
                                    "${address.provinceName}${address.cityName}${address.districtName.orEmpty()}${address.detailAddress}",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }

                        // One card per item; an empty list shows no item cards.
                        orderValue.items.forEach { item ->
                            MallSectionCard {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Cropped to fill a 60dp square with 12dp rounded corners,
                                    // whatever the source aspect ratio.
                                    KamelImage(
                                        resource = asyncPainterResource(getImageUrl(item.productImage, 180, 180)),
                                        contentDescription = item.productTitle,
                                        modifier = Modifier.size(60.dp).clip(RoundedCornerShape(12.dp)),
                                        contentScale = ContentScale.Crop
                                    )
                                    Spacer(Modifier.width(12.dp))
                                    // weight(1f) lets the text column take the width left after
                                    // the image and spacer.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(item.productTitle, fontWeight = FontWeight.SemiBold)
                                        Spacer(Modifier.height(4.dp))
                                        Text(
                                            "¥${formatMallPrice(item.unitPrice)} × ${item.quantity}",
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                        // The subtotal is shown as delivered on the item, not
                                        // recomputed from unit price and quantity.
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
                                // SpaceBetween puts each label at the left edge and its amount at
                                // the right.
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("商品金额")
                                    // Totals are displayed as the server sends them; nothing here
                                    // checks them against the item subtotals.
                                    Text("¥${formatMallPrice(orderValue.totalAmount)}")
                                }
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("运费")
                                    // Only an exact 0.0 shows the free-shipping label; any other
                                    // value, e.g. 0.01, goes through formatMallPrice.
                                    Text(if (orderValue.freightAmount == 0.0) "包邮" else "¥${formatMallPrice(orderValue.freightAmount)}")
                                }
                                HorizontalDivider()
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("实付", fontWeight = FontWeight.Bold)
                                    Text("¥${formatMallPrice(orderValue.payAmount)}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                }
                            }
                        }

                        // Shown only while an order is on screen, e.g. when a reload after
                        // confirming is refused and the previous order remains, with the refusal
                        // text in red below the totals.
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

        // Rendered outside the Scaffold, so it overlays the whole screen whenever
        // showConfirmDialog is true.
        if (showConfirmDialog.value) {
            AlertDialog(
                onDismissRequest = { 
                    if (!isSubmitting.value) {
                        // Reached only when no request is running, so a back press or outside tap
                        // during submission keeps the dialog open to show the outcome.
                        showConfirmDialog.value = false
                        dialogError.value = null
                    }
                },
                title = { Text("确认收货") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("请确认您已收到商品，确认后订单将完成。")
                        // Holds the refusal or exception message from the confirmation; a null
                        // exception message shows nothing.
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

    // Loads through ApiService (LoadOrderAction.kt); the fetch runs on scope and this returns at once.
    private fun loadOrder(
        scope: CoroutineScope,
        order: MutableState<MallOrder?>,
        isLoading: MutableState<Boolean>,
        loadError: MutableState<String?>
    ) {
        // The arguments are in the extension's order, with isLoading before order. This member's
        // own signature does not match them, so the call resolves to the extension loadOrder
        // instead of calling itself.
        loadOrder(scope, isLoading, order, loadError)
    }

    // Confirms through ApiService (ConfirmReceiptAction.kt), which then reloads the order.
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
        // confirmReceiptAction reads the screen's own orderNo. It receives loadError as its
        // message state, so a refused reload after a confirmation lands in loadError.
        scope.launch {
            confirmReceiptAction(isSubmitting, dialogError, showConfirmDialog, scope, isLoading, order, loadError)
        }
    }
}

/**
 * Colours the status label: "PAID", "SHIPPED" and "COMPLETED" get their own extended colours,
 * while "PENDING", "CANCELLED" and unknown codes share the neutral surface-variant pair.
 */
@Composable
internal fun MallOrderStatusChip(status: String) {
    val extendedColors = LocalExtendedColors.current
    // Container and text colours per order status
    val (containerColor, contentColor) = when (status) {
        "PAID" -> {
            Pair(extendedColors.warningContainer, extendedColors.warning)
        }
        "SHIPPED" -> {
            Pair(extendedColors.pendingContainer, extendedColors.pending)
        }
        "COMPLETED" -> {
            Pair(extendedColors.successContainer, extendedColors.success)
        }
        else -> {
            Pair(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    Surface(
        color = containerColor,
        shape = RoundedCornerShape(6.dp)
    ) {
        // Unknown status codes appear as the raw code with the neutral colours.
        Text(
            text = mallOrderStatusText(status),
            color = contentColor,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}

/**
 * 商城订单状态文案；unknown codes show as is.
 */
internal fun mallOrderStatusText(status: String): String = when (status) {
    "PENDING" -> "待支付"
    "PAID" -> "待发货"
    "SHIPPED" -> "已发货"
    "COMPLETED" -> "已完成"
    "CANCELLED" -> "已取消"
    else -> status
}
