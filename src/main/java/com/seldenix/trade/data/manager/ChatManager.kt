/*
 * Holds which chat conversation is currently open, plus the other user's id and the item id it
 * concerns. These live in Compose snapshot state, so UI that reads the getters recomposes when
 * they change. The three values are always set together and cleared together.
 * hasActiveConversation judges an active conversation by the conversation id alone.
 */
package com.seldenix.trade.data.manager

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object ChatManager {
    private var _currentConversationId by mutableStateOf<String?>(null)
    private var _currentOtherUserId by mutableStateOf<Int?>(null)
    private var _currentItemId by mutableStateOf<Long?>(null)

    val currentConversationId: String? get() = _currentConversationId
    val currentOtherUserId: Int? get() = _currentOtherUserId
    val currentItemId: Long? get() = _currentItemId

    /**
     * 设置当前聊天会话
     */
    fun setCurrentConversation(conversationId: String, otherUserId: Int, itemId: Long) {
        _currentConversationId = conversationId
        _currentOtherUserId = otherUserId
        _currentItemId = itemId
    }

    /**
     * 清除当前聊天会话
     */
    fun clearCurrentConversation() {
        _currentConversationId = null
        _currentOtherUserId = null
        _currentItemId = null
    }

    /**
     * 检查是否有活跃的聊天会话
     */
    fun hasActiveConversation(): Boolean {
        return _currentConversationId != null
    }
}
