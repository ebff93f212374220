package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.navigation.filterExchangeableItems

// 加载用户物品列表（用于交换选择）
internal suspend fun loadUserItems(
    userItems: MutableState<List<Item>>,
    isLoading: MutableState<Boolean>
) {
    try {
        val result = ApiService.getMyPublishedItems()

        if (result.isSuccess) {
            val apiResponse = result.getOrNull()
            // A success with no data or no items becomes an empty list, not an error.
            val allItems = apiResponse?.data?.items ?: emptyList()
            val currentUserId = TokenManager.currentUser.value?.id?.toInt()
            userItems.value = filterExchangeableItems(allItems, currentUserId, false)

            println("获取用户物品列表成功: ${userItems.value.size}个物品")
        } else {
            val error = result.exceptionOrNull()
            println("获取用户物品列表失败: ${error?.message}")
        }
    } catch (e: Exception) {
        println("获取用户物品列表异常: ${e.message}")
    } finally {
        // Runs after success, failure or exception, so the loading flag always clears.
        isLoading.value = false
    }
}
