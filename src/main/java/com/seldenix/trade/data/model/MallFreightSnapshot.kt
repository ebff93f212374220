/*
 * Holds one freight option as a kotlinx-serializable value; name and freightType must be present
 * when decoding.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Absent id, description and effectiveFreightAmount decode as null, and absent freightAmount
 * decodes as 0.0.
 */
@Serializable
data class MallFreightSnapshot(
    val id: Long? = null,
    val name: String,
    val freightType: String,
    val freightAmount: Double = 0.0,
    val description: String? = null,
    val effectiveFreightAmount: Double? = null,
)
