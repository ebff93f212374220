/*
 * Describes one mall product for kotlinx.serialization, nesting an optional freight snapshot
 * alongside price, stock, category and region fields.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Only id, title, price and coverImage must be present when decoding; absent stock and salesCount
 * become 0, imageUrls empty, and the rest null.
 */
@Serializable
data class MallProduct(
    val id: Long,
    val title: String,
    val subtitle: String? = null,
    val description: String? = null,
    val price: Double,
    val originalPrice: Double? = null,
    val coverImage: String,
    val imageUrls: List<String> = emptyList(),
    val stock: Int = 0,
    val salesCount: Int = 0,
    val categoryId: Long? = null,
    val categoryName: String? = null,
    val regionId: Long? = null,
    val regionName: String? = null,
    val freight: MallFreightSnapshot? = null,
    val status: String? = null
)
