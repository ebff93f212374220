/*
 * Voyager screen that shows MyPublishedItemsContent, popping the navigator on back and opening the
 * item detail screen when an item is clicked.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.ui.navigation.openItemDetail

/**
 * 我发布的物品列表页面
 */
class MyPublishedItemsPage : Screen {
    
    /**
     * Fixed key, shared by every instance of this screen.
     */
    override val key = "my_published_items"
    
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow

        MyPublishedItemsContent(
            onNavigateBack = { navigator.pop() },
            onItemClick = { item ->
                if (item.status != "DELETED") {
                    // Items whose status is "DELETED" ignore clicks; all others open the detail
                    // screen by id and blind-box flag.
                    navigator.openItemDetail(item.id, item.isBlindBox)
                }
            }
        )
    }
}
