/*
 * Serializable record of one community post: a user, two items with titles and image lists,
 * feedback and a creation time.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing JSON keys decode to zero, empty strings or empty lists.
 */
@Serializable
data class Community(
    var id: Int = 0,
    var userId: Int = 0,
    var userNickname: String = "",
    var userAvatar: String = "",
    var userItemTitle: String = "",
    @Serializable(with = ImageUrlsSerializer::class)
    var userItemImage: List<String> = listOf(),
    var exchangedItemTitle: String = "",
    @Serializable(with = ImageUrlsSerializer::class)
    var exchangedItemImage: List<String> = listOf(),
    var feedback: String = "",
    var createdAt: String = ""
)
