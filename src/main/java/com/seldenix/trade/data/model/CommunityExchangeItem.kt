/*
 * Serializable community exchange item; any field missing from the input decodes to its zero or
 * empty default.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityExchangeItem(
    var itemId: Int = 0,
    var title: String = "",
    var description: String = "",
    @Serializable(with = ImageUrlsSerializer::class)
    var image: List<String> = emptyList()
)
