package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 社区交换详情：用户信息、反馈及交换双方的物品
 */
@Serializable
data class CommunityDetail(
    var id: Int = 0,
    var userId: Int = 0,
    var userNickname: String = "",
    var userAvatar: String = "",
    @Serializable(with = ImageUrlsSerializer::class)
    var exchangedItemImage: List<String> = emptyList(),  // 交换物品的图片
    var feedback: String = "",
    var createdAt: String = "",
    var userItem: CommunityExchangeItem? = null,
    var exchangedItem: CommunityExchangeItem? = null
)
