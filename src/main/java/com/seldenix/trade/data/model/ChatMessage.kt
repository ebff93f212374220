package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless every field without a default is present; the five defaulted vars may be
 * omitted.
 */
@Serializable
data class ChatMessage(
    val conversationId: String,
    val messageId: String,
    val content: String,
    val type: String,
    val senderId: Int?,
    val senderName: String?,
    val senderAvatar: String?,
    val timestamp: Long,
    val isFromCurrentUser: Boolean?,
    val interestId: String?,
    val exchangeItemId: String?,
    var interestItem: ItemInfo? = null,
    var exchangeItem: ItemInfo? = null,
    var senderAddressId:Long? = null,
    var receiverAddressId:Long ? = null,
    var status: String? = null
)
