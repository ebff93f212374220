/*
 * Shows the user's appeals and lets them start a new one from a tracking. When the page enters
 * composition, loadAppeals is handed the isLoading, errorMessage and appeals holders, and the
 * Scaffold body chooses a spinner, an error with retry, an empty note or a keyed list from them.
 * The floating button opens a selection sheet, clears the previous choice and hands a second pair
 * of holders to loadReceivingTrackings. Confirming a chosen tracking closes the sheet and pushes
 * an AppealScreen built from that tracking's id, title and first image. AppealItem draws one
 * appeal card and flags appeals that wait for the user's supplement.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.Appeal
import com.seldenix.trade.data.model.ExchangeTracking
import com.seldenix.trade.ui.components.AppealItemSelectionSheet
import kotlinx.coroutines.launch

/**
 * 申诉管理：我的申诉列表；从一笔交易发起新申诉，等待补充的申诉可补充材料
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppealManagementPage() {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // These three are kept as MutableState holders, not delegated vars, because the holders
    // themselves are passed to loadAppeals so that it can write to them from its coroutine.
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val appeals = remember { mutableStateOf<List<Appeal>>(emptyList()) }
    // Turned on by the floating button and off by the sheet's confirm or dismiss.
    var showSelection by remember { mutableStateOf(false) }
    // A separate loading flag and list, so that loading trackings for the sheet never switches the
    // main list into its spinner branch.
    val isLoadingTrackings = remember { mutableStateOf(false) }
    val trackings = remember { mutableStateOf<List<ExchangeTracking>>(emptyList()) }
    // Reset to null every time the sheet opens, so a choice from an earlier opening is never
    // confirmed by accident.
    var selectedTracking by remember { mutableStateOf<ExchangeTracking?>(null) }

    // Runs again when the page comes back from a submitted appeal.
    LaunchedEffect(Unit) { loadAppeals(isLoading, errorMessage, appeals) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("申诉管理") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(onClick = {
                showSelection = true
                selectedTracking = null
                scope.launch { loadReceivingTrackings(isLoadingTrackings, trackings) }
            }) { Text("发起申诉") }
        }
    ) { padding ->
        val list = appeals.value
        // The spinner and the error screen each need an empty list, so a reload that runs or fails
        // while appeals are already shown keeps the list on screen; for example, isLoading true
        // with 5 appeals falls through to the LazyColumn branch.
        when {
            isLoading.value && list.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            errorMessage.value != null && list.isEmpty() -> Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The `?: ""` only satisfies the type; this branch is reached only when
                // errorMessage.value is not null.
                Text(errorMessage.value ?: "", color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(12.dp))
                // Retry runs the same loader again in this composable's scope, which is cancelled
                // if the page leaves composition.
                Button(onClick = { scope.launch { loadAppeals(isLoading, errorMessage, appeals) } }) { Text("重试") }
            }
            // Reached when nothing is loading and there is no error, or when the load succeeded
            // with no appeals.
            list.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("暂无申诉记录", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Items are keyed by appeal id, so a row's state follows its appeal across
                // reloads; LazyColumn throws if two appeals share an id.
                items(list.size, key = { list[it].id }) { index ->
                    AppealListItemContent(list, navigator)(this, index)
                }
            }
        }
    }

    // The sheet is composed outside the Scaffold, so it draws over the page, and only while
    // showSelection is true.
    if (showSelection) {
        AppealItemSelectionSheet(
            trackings = trackings.value,
            isLoading = isLoadingTrackings.value,
            selectedTracking = selectedTracking,
            onSelectItem = { selectedTracking = it },
            onConfirm = {
                selectedTracking?.let { tracking ->
                    showSelection = false
                    // With no tracking chosen, let skips this block and the sheet stays open; a
                    // tracking with no images passes an empty string as itemImage.
                    navigator.push(
                        AppealScreen(
                            logisticsId = tracking.id.toInt(),
                            itemTitle = tracking.itemTitle,
                            itemImage = tracking.itemImageUrls.firstOrNull().orEmpty()
                        )
                    )
                }
            },
            onDismiss = { showSelection = false }
        )
    }
}

/**
 * 申诉列表项：物品、状态、申诉原因；等待补充时可点进去补充
 */
@Composable
fun AppealItem(appeal: Appeal, onClick: () -> Unit) {
    // The whole card is clickable; what a click does is left to the caller's onClick.
    Card(
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    appeal.itemTitle.orEmpty(),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                // Falls back to the raw status code when the description is null or blank.
                Text(
                    appeal.statusDescription?.takeIf { it.isNotBlank() } ?: appeal.status,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            Spacer(Modifier.height(6.dp))
            Text(appeal.reason.orEmpty(), style = MaterialTheme.typography.bodySmall, maxLines = 3)
            Spacer(Modifier.height(6.dp))
            // Null parts become empty strings, so a missing company or number leaves only the
            // separating spaces.
            Text(
                "${appeal.logisticsCompany.orEmpty()} ${appeal.trackingNumber.orEmpty()}  ${appeal.updatedAt.orEmpty()}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The hint shows only for this exact status string; any other status shows no hint.
            if (appeal.status == "WAITING_USER_SUPPLEMENT") {
                Text("客服请您补充材料，点击补充", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
