/*
 * Sets the selected item to INACTIVE on the server and, when the response reports success, applies
 * that status to the matching entry in the local list.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService

internal suspend fun pauseSelectedItem(
    selectedItem: MutableState<Item?>,
    items: MutableState<List<Item>>,
    showPauseDialog: MutableState<Boolean>
) {
    try {
        // With no selection, the request is sent for id 0.
        val result = ApiService.updateItemStatus(selectedItem.value?.id ?: 0L, "INACTIVE")
        if (result.getOrNull()?.success == true) {
            items.value = items.value.map {
                if (it.id == selectedItem.value?.id) it.copy(status = "INACTIVE") else it
            }
            println("暂停物品成功: ${selectedItem.value?.id}")
        } else {
            println("暂停物品失败: ${result.exceptionOrNull()?.message}")
        }
    } catch (e: Exception) {
        println("暂停物品异常: ${e.message}")
    } finally {
        // Runs on every outcome, so the dialog always closes; the selection is cleared only after
        // the map above has read its id.
        showPauseDialog.value = false
        selectedItem.value = null
    }
}
