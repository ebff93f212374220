/*
 * Serializable wrapper around a required, default-free list of ChatMessage entries.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ListChatResponse(
    val messages: List<ChatMessage>
)
