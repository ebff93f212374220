/*
 * Lists the user's published items, fetched through ApiService.getMyPublishedItems, with buttons
 * on each to pause, start again, deposit or delete. All state lives in MutableStates remembered by
 * MyPublishedItemsContent. A load effect keyed on a reload counter fills either itemsState or
 * errorMessage, and the retry button bumps the counter to run it again. Each row receives the
 * shared selectedItem, the two dialog flags and itemsState. The delete and pause dialogs read
 * selectedItem for their text and pass the same states to DeleteItemTask and pauseSelectedItem.
 * PublishedItemCard draws one item, and statusText maps its status string to a label.
 */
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.launch

/**
 * Short alias for the object that supplies the button labels, dialog titles and image placeholders
 * used below.
 */
private val lambdas = MyPublishedItemsPageLambdas

/**
 * 我发布的物品：列表、暂停、启动交换、删除
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPublishedItemsContent(onNavigateBack: () -> Unit, onItemClick: (Item) -> Unit) {
    val scope = rememberCoroutineScope()
    val itemsState = remember { mutableStateOf<List<Item>>(emptyList()) }
    // isLoading starts as true, so the first frame shows the spinner instead of the "nothing
    // published" text.
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Rows set this to the item a dialog acts on. Both dialogs read its title, showing "" if it is
    // null.
    val selectedItem = remember { mutableStateOf<Item?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showPauseDialog = remember { mutableStateOf(false) }
    // Each increment changes the LaunchedEffect key, which cancels any running load and starts a
    // new one.
    val reload = remember { mutableIntStateOf(0) }

    LaunchedEffect(reload.intValue) {
        // The error is cleared before the fetch, so an old message does not hide the new result.
        isLoading.value = true
        errorMessage.value = null
        // If the call succeeds but response.success is false, itemsState keeps its previous list,
        // and the error branch below covers it. A thrown failure with no message falls back to
        // "加载失败".
        ApiService.getMyPublishedItems()
            .onSuccess { response ->
                if (response.success) itemsState.value = response.data?.items ?: emptyList()
                else errorMessage.value = response.message
            }
            .onFailure { errorMessage.value = it.message ?: "加载失败" }
        // This runs after either outcome. If the effect is cancelled by a new reload, the new run
        // sets the flag again anyway.
        isLoading.value = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("我发布的") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { DrawableIcons.ArrowBack() }
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            val items = itemsState.value
            // The branches are checked in order: loading, then error, then empty, then the list. A
            // reload therefore replaces the list with the spinner until it finishes.
            when {
                isLoading.value -> CircularProgressIndicator()
                errorMessage.value != null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(errorMessage.value ?: "", color = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.height(12.dp))
                    // Bumping the counter reruns the load effect with cleared error and loading
                    // states.
                    Button(onClick = { reload.intValue++ }, content = lambdas.retryLabel)
                }
                items.isEmpty() -> Text("还没有发布物品", color = MaterialTheme.colorScheme.onSurfaceVariant)
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Item ids are the lazy-list keys, so they must be unique within the list.
                    items(items.size, key = { items[it].id }) { index ->
                        PublishedItemRow(index, items, onItemClick, scope, selectedItem, showDeleteDialog, showPauseDialog, itemsState)
                    }
                }
            }
        }
    }

    // The flag alone controls the dialog. The confirm button passes the selection, the list state
    // and this flag to DeleteItemTask, which runs in the page's coroutine scope.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = lambdas.deleteDialogTitle,
            text = { Text("确定删除「${selectedItem.value?.title ?: ""}」吗？删除后不可恢复") },
            confirmButton = {
                Button(
                    onClick = { scope.launch { DeleteItemTask(selectedItem, itemsState, showDeleteDialog).run() } },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                    content = lambdas.confirmDeleteLabel
                )
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }, content = lambdas.cancelDeleteLabel)
            }
        )
    }

    // Built like the delete dialog, but with pauseSelectedItem and the secondary colour in place
    // of the error colour.
    if (showPauseDialog.value) {
        AlertDialog(
            onDismissRequest = { showPauseDialog.value = false },
            title = lambdas.pauseDialogTitle,
            text = { Text("暂停后「${selectedItem.value?.title ?: ""}」将不再展示，可随时启动交换") },
            confirmButton = {
                Button(
                    onClick = { scope.launch { pauseSelectedItem(selectedItem, itemsState, showPauseDialog) } },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
                    content = lambdas.confirmPauseLabel
                )
            },
            dismissButton = {
                TextButton(onClick = { showPauseDialog.value = false }, content = lambdas.cancelPauseLabel)
            }
        )
    }
}

/**
 * One published item: cover, title, status and quantity; an active item can be paused, a paused one
 * started again, and any of them given a deposit or deleted.
 */
@Composable
fun PublishedItemCard(
    item: Item,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    onPause: () -> Unit,
    onUpdate: () -> Unit,
    onDeposit: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // An item with no images leaves an empty surfaceVariant square. Otherwise the
                // first image is requested at 144 by 144 for the 72dp box.
                item.imageUrls.firstOrNull()?.let { url ->
                    KamelImage(
                        resource = asyncPainterResource(getImageUrl(url, 144, 144)),
                        contentDescription = item.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        onLoading = lambdas.imageLoading,
                        onFailure = lambdas.imageFailure
                    )
                }
            }
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                Text(item.title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(4.dp))
                // For status "ACTIVE", quantity 3 and unit "件", this reads "交换中 · 3件". A null unit
                // gives "交换中 · 3".
                Text(
                    "${statusText(item.status)} · ${item.quantity}${item.unit ?: ""}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only ACTIVE gets the pause button and only INACTIVE gets the start button.
                    // LOCKED, TRADED and unknown statuses get neither, but the deposit and delete
                    // buttons always show.
                    when (item.status) {
                        "ACTIVE" -> Button(onClick = onPause, content = lambdas.pauseLabel)
                        "INACTIVE" -> Button(onClick = onUpdate, content = lambdas.startExchangeLabel)
                    }
                    Button(onClick = onDeposit) { Text("押金") }
                    Button(
                        onClick = onDelete,
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                        content = lambdas.deleteLabel
                    )
                }
            }
        }
    }
}

/**
 * Unknown statuses are shown as their raw string, so "PENDING" stays "PENDING". A null status
 * gives an empty label.
 */
private fun statusText(status: String?) = when (status) {
    "ACTIVE" -> "交换中"
    "INACTIVE" -> "已暂停"
    "LOCKED" -> "锁定中"
    "TRADED" -> "已交换"
    else -> status ?: ""
}
