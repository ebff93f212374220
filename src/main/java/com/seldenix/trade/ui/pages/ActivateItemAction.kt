/*
 * Launches a coroutine that asks the API to set one item's status to "ACTIVE". On a successful
 * response it rewrites the shared items list so the matching entry shows that status; failures and
 * exceptions are only printed.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActivateItemAction(
    private val scope: CoroutineScope,
    private val item: Item,
    private val itemsState: MutableState<List<Item>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
                try {
                    // 启动交换，将状态改为ACTIVE
                    val result = ApiService.updateItemStatus(item.id, "ACTIVE")
                    
                    // A failed Result and a response whose success flag is false or null both fall
                    // to the else branch.
                    if (result.getOrNull()?.success == true) {
                        // 更新本地商品状态
                        val currentItems = itemsState.value
                        // Builds a new list and assigns it rather than mutating, so the state sees
                        // a changed value; entries are matched by id only.
                        val updatedItems = currentItems.map {
                            if (it.id == item.id) it.copy(status = "ACTIVE") else it
                        }
                        itemsState.value = updatedItems
                        println("启动交换成功: ${item.id}")
                    } else {
                        println("启动交换失败: ${result.exceptionOrNull()?.message}")
                    }
                } catch (e: Exception) {
                    println("启动交换异常: ${e.message}")
                }
            }
    }
}
