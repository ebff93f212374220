/*
 * Shows the logistics of one mall order. It fetches them once per order number, then renders a
 * spinner, an error or empty message, or a summary card followed by the track timeline.
 * logisticsStatusText turns status codes into display text for the card and for tracks without a
 * remark. MallLogisticsTrackRow draws each track and highlights only the first one.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.MallLogisticsInfo
import com.seldenix.trade.data.model.MallLogisticsTrack
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.MallSectionCard

/**
 * PICKUP and IN_TRANSIT share one label. An unknown code such as "RETURNED" is shown unchanged.
 */
private fun logisticsStatusText(status: String): String = when (status) {
    "PENDING" -> "待发货"
    "PICKUP" -> "运输中"
    "IN_TRANSIT" -> "运输中"
    "DELIVERED" -> "已送达"
    "RECEIVED" -> "已收货"
    else -> status
}

/**
 * 商城订单物流详情：物流状态、快递公司与运单号，以及轨迹列表（按服务端给出的顺序，最新在前）。
 */
class MallLogisticsDetailScreen(private val orderNo: String) : Screen {
    /**
     * Including orderNo makes screens for different orders carry distinct keys.
     */
    override val key: String = "mall_logistics_$orderNo"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // Throws if no Voyager navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        val logistics = remember { mutableStateOf<MallLogisticsInfo?>(null) }
        val isLoading = remember { mutableStateOf(true) }
        val loadError = remember { mutableStateOf<String?>(null) }

        // Keyed on orderNo, so the request runs on first composition and again only if the order
        // number changes.
        LaunchedEffect(orderNo) {
            ApiService.getMallOrderLogistics(orderNo)
                .onSuccess { response ->
                    if (response.success) {
                        // A successful response with null data leaves logistics null, and the
                        // empty text "暂无物流信息" is shown because loadError stays null.
                        logistics.value = response.data?.logistics
                    } else {
                        // The message may be null, which also falls back to the empty text.
                        loadError.value = response.message
                    }
                }
                .onFailure { loadError.value = it.message }
            // Set after success and failure alike, so the spinner always ends once the call
            // returns.
            isLoading.value = false
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = MallLogisticsDetailScreenLambdas.titleText,
                    navigationIcon = {
                        IconButton(
                            onClick = { navigator.pop() },
                            content = MallLogisticsDetailScreenLambdas.backArrowIcon
                        )
                    }
                )
            }
        ) { paddingValues ->
            val info = logistics.value
            // Branch order matters: loading wins over everything, and a null info covers both
            // errors and missing data before the content branch.
            when {
                isLoading.value -> {
                    Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                info == null -> {
                    Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                        Text(loadError.value ?: "暂无物流信息")
                    }
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(paddingValues),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The summary card always shows the status and order number. Company and
                        // tracking number lines appear only when non-null.
                        item {
                            MallSectionCard {
                                Text(
                                    logisticsStatusText(info.status),
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.Bold,
                                    color = MaterialTheme.colorScheme.primary
                                )
                                Spacer(Modifier.height(8.dp))
                                info.logisticsCompany?.let {
                                    Text("快递公司：$it", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                                info.trackingNumber?.let {
                                    Text("运单号：$it", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                                Text("订单号：${info.orderNo}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                        // When there are no tracks, a single placeholder item from
                        // MallLogisticsDetailScreenLambdas is shown instead of the timeline.
                        if (info.tracks.isEmpty()) {
                            item(content = MallLogisticsDetailScreenLambdas.noTracksItem)
                        } else {
                            // isLatest compares by identity with the first track, which is the
                            // newest given the server's ordering. Only that exact object is
                            // highlighted, even if a later track is structurally equal.
                            items(info.tracks) { track ->
                                MallLogisticsTrackRow(track, isLatest = track === info.tracks.first())
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one timeline row: a colored dot on the left and a column of description, place and
 * timestamp on the right.
 */
@Composable
private fun MallLogisticsTrackRow(track: MallLogisticsTrack, isLatest: Boolean) {
    // The latest track gets the primary color for its dot, while the rest are muted.
    val color = if (isLatest) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Row(verticalAlignment = Alignment.Top) {
        // The 6dp top padding moves the 8dp dot down beside the first text line rather than
        // leaving it at the row's top edge.
        Box(
            modifier = Modifier
                .padding(top = 6.dp)
                .size(8.dp)
                .clip(CircleShape)
                .background(color)
        )
        Spacer(Modifier.width(12.dp))
        // The action passes through logisticsStatusText, so known codes show as labels. If both
        // remark and action are null, the line is an empty string.
        Column {
            // A track's own remark tells what happened; the action code is shown when it has none.
            Text(
                track.remark ?: track.action?.let(::logisticsStatusText).orEmpty(),
                color = if (isLatest) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = if (isLatest) FontWeight.SemiBold else FontWeight.Normal
            )
            (track.acceptStation ?: track.location)?.let {
                // acceptStation is preferred over location, and the line is omitted when both are
                // null.
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // The timestamp is shown as given, without parsing or formatting.
            Text(track.timestamp, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
