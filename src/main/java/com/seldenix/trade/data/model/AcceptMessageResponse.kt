package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 接受询问消息响应
 */
@Serializable
data class AcceptMessageResponse(
    /**
     * 会话ID
     */
    val conversationId: String,
    /**
     * 消息ID
     */
    val messageId: String,
    /**
     * 状态
     */
    val status: String
)
