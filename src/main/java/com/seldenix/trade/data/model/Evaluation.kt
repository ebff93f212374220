/*
 * Carries one evaluation: a reviewer, a reviewee, an item and a logistics record tied to an
 * overall score and status.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization decodes input with missing keys;
 * itemImage alone is read-only and goes through ImageUrlsSerializer.
 */
@Serializable
data class Evaluation(
    var id: Int = 0,
    var reviewerId: Int = 0,
    var revieweeId: Int = 0,
    var itemId: Int = 0,
    var logisticsId: Int = 0,
    var overallScore: Int = 0,
    var status: String = "",
    var createdAt: String = "",
    var itemTitle: String = "",

    @Serializable(with = ImageUrlsSerializer::class)
    val itemImage: List<String> = emptyList()
)
