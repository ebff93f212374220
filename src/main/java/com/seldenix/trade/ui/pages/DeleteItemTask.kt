/*
 * Suspends while asking the API to mark the selected item "DELETED", and removes it from the
 * shared list on success. Whatever the outcome, the finally block closes the delete dialog and
 * clears the selection, so this must run while selectedItemState still holds the item set by
 * ShowDeleteDialogAction.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService

internal class DeleteItemTask(
    private val selectedItemState: MutableState<Item?>,
    private val itemsState: MutableState<List<Item>>,
    private val showDeleteDialogState: MutableState<Boolean>
) {
    suspend fun run() {
        try {
                // With nothing selected, the request is sent with id 0.
                val result = ApiService.updateItemStatus(
                    itemId = selectedItemState.value?.id ?: 0,
                    status = "DELETED"
                )
                if (result.getOrNull()?.success == true) {
                    // 从本地列表中移除该商品
                    val currentItems = itemsState.value
                    // The selection is read again here, before finally clears it.
                    val updatedItems = currentItems.filter { it.id != selectedItemState.value?.id }
                    itemsState.value = updatedItems
                    println("删除物品成功: ${selectedItemState.value?.id}")
                } else {
                    println("删除物品失败: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                println("删除物品异常: ${e.message}")
            } finally {
                // 关闭删除确认对话框
                showDeleteDialogState.value = false
                selectedItemState.value = null
            }
    }
}
