/*
 * Holds pending and completed evaluation lists plus their counts; all fields have defaults, so
 * missing keys decode as empty or zero.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EvaluationResp(
    var pendingReviews: List<Evaluation> = emptyList(),
    var completedReviews: List<Evaluation> = emptyList(),
    var totalPending: Int = 0,
    var totalCompleted: Int = 0
)
