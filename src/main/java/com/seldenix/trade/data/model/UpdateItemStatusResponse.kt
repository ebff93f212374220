/*
 * Serializable pair of item identifier and status string; both fields are required when decoding.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateItemStatusResponse(
    val itemId: Long,
    val status: String
)
