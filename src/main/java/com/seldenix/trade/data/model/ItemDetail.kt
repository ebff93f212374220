/*
 * Holds one item's detail as decoded by kotlinx.serialization, together with its publisher's
 * profile and reputation figures.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Only id, userId, title, categoryId, regionId and quantity must be present when decoding, and
 * every other key falls back to its default when absent. A nullable field sent as explicit null
 * still becomes null, so readers must handle both "" and null. imageUrls goes through
 * ImageUrlsSerializer instead of the standard list serializer, and isBlindBox is the only
 * read-only property.
 */
@Serializable
data class ItemDetail(
    var id: Long,
    var userId: Long,
    var title: String,
    var description: String? = "",
    @Serializable(with = ImageUrlsSerializer::class)  // 自定义序列化器
    var imageUrls: List<String> = emptyList(),
    var categoryId: Long,
    var regionId: Long,
    var quantity: String,
    var unit: String? = "", // 单位
    var expiryDate: String? = "",
    var exchangeCondition: String? = "",
    var requireDeposit: Boolean? = false,
    var depositAmount: String? = "",
    var status: String? = "",
    var createdAt: String? = "",
    var updatedAt: String? = "",
    var provinceName: String? = "",
    var provinceId: Long? = null,
    var cityName: String? = "",
    var cityId: Long? = null,
    var publisherPhone: String? = "",
    var publisherNickname: String? = "",
    var publisherAvatarUrl: String? = "",
    var publisherCreatedAt: String? = "",

    // 信誉系统字段
    var publisherReputationScore: Int? = null,        // 信誉分
    var publisherReputationLevel: String? = null,     // 信誉等级标识
    var publisherReputationLevelDesc: String? = null, // 信誉等级描述
    var publisherGoodReviewRate: Double? = null,      // 好评率（可选）
    var publisherTotalReviews: Int? = null,           // 总评价数（可选）
    var publisherAverageRating: Double? = null,       // 平均评分（可选）
    val isBlindBox: Boolean? = false
)
