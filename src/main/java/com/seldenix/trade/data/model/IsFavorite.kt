package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 是否收藏响应
 */
@Serializable
data class IsFavorite(
    val isFavorite: Boolean
)
