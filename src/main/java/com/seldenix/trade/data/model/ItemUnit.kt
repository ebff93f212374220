/*
 * Serializable item record whose description may be null and defaults to an empty string.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ItemUnit(
    val id: Long,
    val name: String,
    val description: String? = ""
)
