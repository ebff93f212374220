/*
 * Carries a publisher's profile plus optional reputation statistics, which are mutable so they can
 * be filled in after construction.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * When decoding, the five fields without defaults must be present, while omitted reputation fields
 * stay null.
 */
@Serializable
data class Publisher(
    val id: Long,
    val username: String,
    val avatarUrl: String?,
    val level: Int,
    val reputation: Int,
    // 发布者信誉分数信息
    var publisherReputationScore: Int? = null,
    var publisherReputationLevel: String? = null,
    var publisherReputationLevelDesc: String? = null,
    var publisherGoodReviewRate: Double? = null,  // 好评率
    var publisherTotalReviews: Int? = null,  // 总评价数
    var publisherAverageRating: Double? = null  // 平均评分
)
