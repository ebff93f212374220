/*
 * Serializable body holding a single item identifier for a favorite update request.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateFavoriteRequest(
    val itemId: Long
)
