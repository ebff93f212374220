package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class ChatScreen(
    val itemId: Int,
    var otherUserId: Int,
    var otherNickname: String,
    var otherAvatar: String,
    var exchangeItemId: Int = 0,
    var addressId: Long? = 0,
) : Screen {
    /**
     * One key per item and other user, so chats about the same item with different users differ.
     */
    override val key: String = "chat_${itemId}_$otherUserId"
    @Composable
    override fun Content() {
        ChatContent(
            itemId = itemId,
            otherUserId = otherUserId,
            otherNickname = otherNickname,
            otherAvatar = otherAvatar,
            exchangeItemId = exchangeItemId,
            addressId = addressId
        )
    }
}
