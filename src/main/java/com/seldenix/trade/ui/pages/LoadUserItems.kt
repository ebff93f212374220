/*
 * Fetches the user's published items and filters them for exchange, using the signed-in user and
 * the blind-box flag. The result goes into userItems. A failed result or a caught exception only
 * prints a message and leaves userItems as it was. isLoading is cleared on every path.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.ApiResponse
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.model.MyPublishedItem
import com.seldenix.trade.data.model.User
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.navigation.filterExchangeableItems

internal suspend fun loadUserItems(
        userItems: MutableState<List<Item>>,
        isLoading: MutableState<Boolean>,
        requireBlindBox: Boolean,
): Unit {
    try {
        val userItemsResult: Result<ApiResponse<MyPublishedItem>> = ApiService.getMyPublishedItems()
        if (userItemsResult.isSuccess) {
            val response: ApiResponse<MyPublishedItem>? = userItemsResult.getOrNull()
            // A null response or null data gives an empty list, which still replaces userItems.
            val items: List<Item> = response?.data?.items ?: emptyList()
            val currentUser: User? = TokenManager.currentUser.value
            val filteredItems: List<Item> =
                    items.filterExchangeableItems(
                            currentUserId = currentUser?.id?.toInt(),
                            requireBlindBox = requireBlindBox
                    )
            userItems.value = filteredItems
            println("获取用户物品列表成功: ${userItems.value.size}个物品")
        } else {
            println("获取用户物品列表失败: ${userItemsResult.exceptionOrNull()?.message}")
        }
    } catch (e: Exception) {
        println("获取用户物品列表异常: ${e.message}")
    } finally {
        // Runs after success, failure or a caught exception, so isLoading never stays true.
        isLoading.value = false
    }
}
