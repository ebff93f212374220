/*
 * Toggles the favorite state of the page's item. A logged-out user is sent to the login screen.
 * Otherwise the server is asked to set the opposite of the current value, and on success the view
 * model flips its local state. Failures and exceptions are only printed and never rethrown.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.ItemDetailViewModel

internal suspend fun toggleItemFavorite(
    navigator: Navigator,
    page: ItemDetailPage,
    model: ItemDetailViewModel,
    isFavorited: State<Boolean>
) {
    // The returns inside this try exit the whole function, so no request is sent while logged out.
    val result = try {
        if (!TokenManager.isUserLoggedIn()) {
            navigator.push(LoginScreen())
            return
        }
        // Sends the inverse of the current state, for example false when the item is already
        // favorited.
        ApiService.doFavorite(page.itemId, !isFavorited.value)
    } catch (e: Exception) {
        println("收藏操作异常: ${e.message}")
        return
    }
    try {
        if (result.isSuccess) {
            model.toggleFavorite()
            println("收藏操作成功: ${if (isFavorited.value) "已收藏" else "取消收藏"} - 物品ID: ${page.itemId}")
        } else {
            println("收藏操作失败: ${result.exceptionOrNull()?.message}")
        }
    } catch (e: Exception) {
        println("收藏操作异常: ${e.message}")
    }
}
