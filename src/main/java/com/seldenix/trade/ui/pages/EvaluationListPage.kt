package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.EvaluationResp
import com.seldenix.trade.data.model.Evaluation
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.utils.DrawableIcons
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * 评价中心：「去评价」列出收货后待评价的交易，「已评价」列出自己的评价
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EvaluationListPage() {
    val navigator = LocalNavigator.currentOrThrow
    var showPending by remember { mutableStateOf(true) }
    var isLoading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var data by remember { mutableStateOf(EvaluationResp()) }

    // Runs again when the page comes back from a submitted review.
    LaunchedEffect(Unit) {
        isLoading = true
        ApiService.getEvaluations()
            .onSuccess { response ->
                if (response.success && response.data != null) data = response.data else error = response.message
            }
            .onFailure { error = it.message ?: "获取评价列表失败" }
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("评价中心") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                val pendingTab = EvaluationListScreenLambdas.pendingTabLabel
                val doneTab = EvaluationListScreenLambdas.doneTabLabel
                if (showPending) {
                    Button(onClick = {}, modifier = Modifier.weight(1f), content = pendingTab)
                    OutlinedButton(onClick = { showPending = false }, modifier = Modifier.weight(1f), content = doneTab)
                } else {
                    OutlinedButton(onClick = { showPending = true }, modifier = Modifier.weight(1f), content = pendingTab)
                    Button(onClick = {}, modifier = Modifier.weight(1f), content = doneTab)
                }
            }
            val list = if (showPending) data.pendingReviews else data.completedReviews
            when {
                isLoading && list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(error ?: if (showPending) "暂无待评价的交易" else "暂无评价", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    if (showPending) {
                        items(
                            count = list.size,
                            key = { list[it].logisticsId },
                            contentType = EvaluationContentType({ "pending" }, list)
                        ) { index -> ReviewEvaluationItem(list, navigator)(this, index) }
                    } else {
                        items(
                            count = list.size,
                            key = { list[it].id },
                            contentType = EvaluationContentType({ "done" }, list)
                        ) { index -> NoOpEvaluationItem(list)(this, index) }
                    }
                }
            }
        }
    }
}

/**
 * 评价列表项：物品、时间；已评价的显示总评分
 */
@Composable
fun EvaluationListItem(evaluation: Evaluation, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(52.dp).clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surface)) {
            evaluation.itemImage.firstOrNull()?.let {
                KamelImage(resource = asyncPainterResource(it), contentDescription = evaluation.itemTitle, contentScale = ContentScale.Crop)
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(evaluation.itemTitle, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(evaluation.createdAt, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (evaluation.overallScore > 0) {
            Row {
                repeat(5) { i ->
                    DrawableIcons.Star(size = 14.dp, tint = MaterialTheme.colorScheme.primary, filled = i < evaluation.overallScore)
                }
            }
        } else {
            Text("去评价", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
        }
    }
}
