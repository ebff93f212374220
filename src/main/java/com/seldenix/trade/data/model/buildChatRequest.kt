/*
 * Serializable request holding the other user's id and an item id.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class buildChatRequest(
    val otherUserId: Int,
    val itemId: Long
)
