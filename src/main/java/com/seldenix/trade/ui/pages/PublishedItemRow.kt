package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.seldenix.trade.data.model.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.PublishedItemRow(
    index: Int,
    items: List<Item>,
    onItemClick: (Item) -> Unit,
    scope: CoroutineScope,
    selectedItem: MutableState<Item?>,
    showDeleteDialog: MutableState<Boolean>,
    showPauseDialog: MutableState<Boolean>,
    itemsState: MutableState<List<Item>>
) {
    val item = items[index]
    // Keyed on the item, so each callback is rebuilt only when that row's item changes.
    val onClick = remember(onItemClick, item) {
        {
            onItemClick(item)
        }
    }
    val onDelete = remember(item) {
        {
            // Only sets state for the dialog; no request is made here.
            selectedItem.value = item
            showDeleteDialog.value = true
        }
    }
    val onPause = remember(item) {
        {
            selectedItem.value = item
            showPauseDialog.value = true
        }
    }
    val onUpdate = remember(scope, item) {
        {
            scope.launch {
                try {
                    val result = updateItem(item)
                    if (result.isSuccess) {
                        // On success, the matching entry is replaced by this row's item; on
                        // failure the list stays unchanged.
                        itemsState.value = itemsState.value.map {
                            if (it.id == item.id) item else it
                        }
                        println("修改物品成功: ${item.id}")
                    } else {
                        println("修改物品失败: ${result.exceptionOrNull()?.message}")
                    }
                } catch (e: Exception) {
                    println("修改物品异常: ${e.message}")
                }
            }
            // Makes the lambda return Unit rather than the launched Job.
            Unit
        }
    }
    PublishedItemCard(
        item,
        onClick,
        onDelete,
        onPause,
        onUpdate
    )
}
