package com.seldenix.trade.ui.viewmodel

/**
 * 聊天信息数据类
 */
data class ChatSessionInfo(
    val itemId: Int,
    val otherUserId: Int,
    val otherNickname: String,
    val otherAvatar: String,
    val exchangeItemId: Int,
    val addressId: Long?
)
