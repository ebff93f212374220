/*
 * Serializable chat message payload for a conversation; only addressId may be omitted, defaulting
 * to null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class buildChatMessageRequest(
    val conversationId: String,
    val content: String,
    val type: String,
    val interestId: String,
    val exchangeItemId: String,
    val addressId: String? = null
)
