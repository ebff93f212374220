/*
 * Holds one page of Item results with its paging counters, serializable through
 * kotlinx.serialization.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates absent keys; hasNext starts true and items
 * null.
 */
@Serializable
data class UserPublishedItem(
    var total: Int = 0,
    var size: Int = 0,
    var totalPages: Int = 0,
    var hasPrevious: Boolean = false,
    var hasNext: Boolean = true,
    var page: Int = 0,
    var items: List<Item>? = null
)
