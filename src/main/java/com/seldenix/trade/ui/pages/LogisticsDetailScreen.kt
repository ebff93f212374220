package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.LogisticsRespVo

/**
 * 物流详情：运单号、状态和轨迹（最新在上）
 */
class LogisticsDetailScreen(val itemId: Int) : Screen {
    override val key: String = "logistics_detail_$itemId"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        val isLoading = remember { mutableStateOf(false) }
        val logisticsInfo = remember { mutableStateOf<LogisticsRespVo?>(null) }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(itemId) {
            LogisticsDetailLoader(scope, this@LogisticsDetailScreen, isLoading, logisticsInfo, errorMessage)()
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("物流详情") },
                    navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
                )
            }
        ) { padding ->
            val info = logisticsInfo.value
            when {
                info != null -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp)
                ) {
                    item {
                        Text("运单号：${info.trackingNumber.orEmpty()}", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                        if (info.pickupTime.isNotBlank()) {
                            Text("上门取件：${info.pickupTime}", style = MaterialTheme.typography.bodySmall)
                        }
                        Spacer(Modifier.size(12.dp))
                    }
                    items(info.tracks.sortedWith(trackComparator)) { track ->
                        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 4.dp)
                                    .size(10.dp)
                                    .background(MaterialTheme.colorScheme.primary, CircleShape)
                            )
                            Spacer(Modifier.width(12.dp))
                            Column {
                                Text(track.acceptStation.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                                Text(
                                    "${track.timestamp}  ${track.location}",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                }
                isLoading.value -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                else -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Text(errorMessage.value ?: "暂无物流信息", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
