/*
 * Serializable category record whose description and iconUrl default to empty strings but may also
 * be null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: Long,
    val name: String,
    val description: String? = "",
    val iconUrl: String? = "",
)
