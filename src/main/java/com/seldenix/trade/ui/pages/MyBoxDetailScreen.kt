/*
 * Voyager screen for one blind-box exchange; its key joins both item ids, and Content draws
 * MyBoxDetailPage.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 盲盒互换详情：我寄出的物品和对方寄出的物品。
 */
class MyBoxDetailScreen(val myItemId: Long, val peerItemId: Long) : Screen {
    override val key: String = "my_box_detail_${myItemId}_$peerItemId"

    @Composable
    override fun Content() {
        MyBoxDetailPage(this)
    }
}
