/*
 * Serializable paging and optional filters for an item list query; defaults ask for page 1,
 * pageSize 20, no filters.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ItemListRequest(
    val page: Int = 1,
    val pageSize: Int = 20,
    val categoryId: String? = null,
    val region: String? = null,
    val keyword: String? = null
)
