package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.ExchangeTracking
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.launch

/**
 * 订单管理：待发货、待收货、已完成三个标签
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExchangeTrackingPage() {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    var currentTab by remember { mutableStateOf(ExchangeOrderTab.SHIPPING) }
    val shippingLoading = remember { mutableStateOf(false) }
    val shippingError = remember { mutableStateOf<String?>(null) }
    val shippingTrackings = remember { mutableStateOf<List<ExchangeTracking>>(emptyList()) }
    val receivingLoading = remember { mutableStateOf(false) }
    val receivingError = remember { mutableStateOf<String?>(null) }
    val receivingTrackings = remember { mutableStateOf<List<ExchangeTracking>>(emptyList()) }
    val completedLoading = remember { mutableStateOf(false) }
    val completedError = remember { mutableStateOf<String?>(null) }
    val completedTrackings = remember { mutableStateOf<List<ExchangeTracking>>(emptyList()) }
    val selectedReceiptItemId = remember { mutableIntStateOf(0) }
    val showConfirmReceiptDialog = remember { mutableStateOf(false) }
    val isConfirmingReceipt = remember { mutableStateOf(false) }

    val loadShipping: () -> Unit = { scope.launch { loadShippingData(shippingLoading, shippingError, shippingTrackings) } }
    val loadReceiving: () -> Unit = { scope.launch { loadReceivingData(receivingLoading, receivingError, receivingTrackings) } }
    val loadCompleted: () -> Unit = { scope.launch { CompletedTrackingsLoader(completedLoading, completedError, completedTrackings)(this) } }
    val reloadAll: () -> Unit = {
        loadShipping()
        loadReceiving()
        loadCompleted()
    }
    LaunchedEffect(Unit) { reloadAll() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = orderManagementTitle,
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = currentTab.ordinal) {
                ExchangeOrderTab.entries.forEach { tab ->
                    Tab(
                        selected = currentTab == tab,
                        onClick = { currentTab = tab },
                        text = {
                            Text(
                                when (tab) {
                                    ExchangeOrderTab.SHIPPING -> "待发货"
                                    ExchangeOrderTab.RECEIVING -> "待收货"
                                    ExchangeOrderTab.COMPLETED -> "已完成"
                                }
                            )
                        }
                    )
                }
            }
            when (currentTab) {
                ExchangeOrderTab.SHIPPING -> TrackingTabList(shippingLoading, shippingError, shippingTrackings, shippingRetryButtonText, loadShipping) {
                    val items = shippingTrackings.value
                    items(
                        count = items.size,
                        key = ShippingTrackingItemKey({ _, tracking -> (tracking as ExchangeTracking).id }, items),
                        contentType = ShippingTrackingContentType(items)
                    ) { index ->
                        ShippingTrackingItemContent(
                            items = items,
                            trackings = items,
                            pairingTrackings = receivingTrackings.value + completedTrackings.value,
                            onSchedulePickup = { tracking ->
                                navigator.push(SchedulePickupScreen(tracking.itemId.toInt(), tracking.itemTitle) { reloadAll() })
                            },
                            navigator = navigator
                        )(this, index)
                    }
                }
                ExchangeOrderTab.RECEIVING -> TrackingTabList(receivingLoading, receivingError, receivingTrackings, receivingRetryButtonText, loadReceiving) {
                    val items = receivingTrackings.value
                    items(
                        count = items.size,
                        key = IndexedItemKey({ _, tracking -> tracking.id }, items),
                        contentType = IndexedItemContentType(items)
                    ) { index ->
                        ReceivingTrackingItemContent(
                            items = items,
                            pairingTrackings = shippingTrackings.value,
                            trackings = items,
                            navigator = navigator,
                            selectedReceiptItemId = selectedReceiptItemId,
                            showConfirmReceiptDialog = showConfirmReceiptDialog
                        )(this, index)
                    }
                }
                ExchangeOrderTab.COMPLETED -> TrackingTabList(completedLoading, completedError, completedTrackings, completedRetryButtonText, loadCompleted) {
                    val items = completedTrackings.value
                    items(
                        count = items.size,
                        key = CompletedTrackingItemKey({ _, tracking -> tracking.id }, items),
                        contentType = CompletedTrackingContentType(items)
                    ) { index ->
                        CompletedTrackingItemContent(
                            items = items,
                            pairingTrackings = shippingTrackings.value + items,
                            navigator = navigator
                        )(this, index)
                    }
                }
            }
        }
    }

    if (showConfirmReceiptDialog.value) {
        AlertDialog(
            onDismissRequest = { showConfirmReceiptDialog.value = false },
            title = confirmReceiptTitle,
            text = { Text("请确认已收到对方寄出的物品，确认后交换完成。") },
            confirmButton = {
                TextButton(
                    enabled = !isConfirmingReceipt.value,
                    onClick = {
                        scope.launch {
                            confirmReceiptItem(isConfirmingReceipt, selectedReceiptItemId, reloadAll, showConfirmReceiptDialog)
                        }
                    }
                ) { Text("确认收货") }
            },
            dismissButton = {
                TextButton(onClick = { showConfirmReceiptDialog.value = false }, content = confirmReceiptCancelButton)
            }
        )
    }
}

/** One tab's list: a spinner while the first load runs, the error with a retry, or the rows. */
@Composable
private fun TrackingTabList(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    trackings: MutableState<List<ExchangeTracking>>,
    retryLabel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    onRetry: () -> Unit,
    rows: LazyListScope.() -> Unit
) {
    when {
        loading.value && trackings.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        error.value != null && trackings.value.isEmpty() -> Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(error.value ?: "", color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(12.dp))
            Button(onClick = onRetry, content = retryLabel)
        }
        trackings.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("暂无订单", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = rows
        )
    }
}

/**
 * 交换订单卡片：本单物品与对方那一侧（在两份列表里按双方用户配对），以及本标签能做的操作。
 * [itemId] is the tracking's item id; receipt is confirmed by it.
 */
@Composable
internal fun ExchangeTrackingItem(
    tracking: ExchangeTracking,
    itemId: Int,
    trackings: List<ExchangeTracking>,
    pairingTrackings: List<ExchangeTracking>,
    currentTab: ExchangeOrderTab,
    onSchedulePickup: () -> Unit = {},
    onViewLogistics: () -> Unit,
    onConfirmReceipt: (Int) -> Unit = {}
) {
    val pair = (trackings + pairingTrackings).firstOrNull {
        it.id != tracking.id && it.userId.toString() == tracking.receiverUserId && it.receiverUserId == tracking.userId.toString()
    }
    val thisSide = ExchangeOrderItemSide(tracking.itemTitle, tracking.itemImageUrls, tracking.isBlindBox)
    val otherSide = pair?.let { ExchangeOrderItemSide(it.itemTitle, it.itemImageUrls, it.isBlindBox) }
    val outgoing = currentTab == ExchangeOrderTab.SHIPPING
    Card(shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = tracking.logisticsCompany.orEmpty() + " " + tracking.trackingNumber.orEmpty(),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    text = tracking.statusDescription.orEmpty(),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(Modifier.height(8.dp))
            ExchangeOrderSideRow(if (outgoing) "我寄出" else "我收到", thisSide)
            otherSide?.let {
                Spacer(Modifier.height(6.dp))
                ExchangeOrderSideRow(if (outgoing) "我收到" else "我寄出", it)
            }
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
            ) {
                when (currentTab) {
                    ExchangeOrderTab.SHIPPING -> {
                        OutlinedButton(onClick = onViewLogistics, content = shippingProgressButton)
                        if (tracking.status == "PENDING") {
                            Button(onClick = onSchedulePickup, content = reserveShipmentButton)
                        }
                    }
                    ExchangeOrderTab.RECEIVING -> {
                        OutlinedButton(onClick = onViewLogistics, content = receivingProgressButton)
                        Button(onClick = { onConfirmReceipt(itemId) }, content = signReceiptButton)
                    }
                    ExchangeOrderTab.COMPLETED -> OutlinedButton(onClick = onViewLogistics, content = viewLogisticsButton)
                }
            }
        }
    }
}

@Composable
private fun ExchangeOrderSideRow(label: String, side: ExchangeOrderItemSide) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            side.imageUrls.firstOrNull()?.let {
                KamelImage(
                    resource = asyncPainterResource(it),
                    contentDescription = side.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(
                text = if (side.isBlindBox) "【盲盒】${side.title}" else side.title,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
