/*
 * Decodes the server's reply to a sent chat message, carrying its messageId.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class sendChatResponse(val messageId: String)
