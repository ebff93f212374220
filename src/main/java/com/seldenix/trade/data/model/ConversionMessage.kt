package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 会话列表项数据类
 * 用于会话列表展示
 */
@Serializable
data class ConversionMessage(
    var conversationId: String = "",
    var user1Id: Int = 0,
    var user2Id: Int = 0,
    var itemId: Long = 0L,
    /**最后一条消息id*/
    var lastMessageId: String = "",
    var lastMessageContent: String = "",
    var lastMessageTime: Long = 0L,
    var unreadCount: Int = 0,
    var isActive: Boolean = false,
    var createdAt: Long = 0L,

    // 会话列表展示用的附加字段
    var otherUserId: Int = 0,           // 对方用户ID
    var otherUserName: String = "",     // 对方用户名
    var otherUserAvatar: String = "",   // 对方头像
    var otherUserReputationScore: Int? = null, // 对方信誉分
    var lastMessageSenderId: Int = 0,   // 最后一条消息发送者ID
    var lastMessageSenderName: String = "", // 最后一条消息发送者名
    var isLastMessageFromMe: Boolean = false, // 最后一条消息是否是自己发的
)
