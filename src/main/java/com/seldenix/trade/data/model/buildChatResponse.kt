/*
 * Serializable response carrying only the conversation id, as a String.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class buildChatResponse(
    val conversationId: String
)
