/*
 * Sends a review for one item. It builds an EvaluationRequest from the rating, tag and anonymity
 * states, posts it through ApiService, and pops the current screen once the server reports
 * success.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.EvaluationRequest
import com.seldenix.trade.data.service.ApiService

/**
 * 提交评价
 */
internal suspend fun submitReview(
    isSubmitting: MutableState<Boolean>,
    revieweeId: Int,
    itemId: Int,
    logisticsId: Int,
    descriptionRating: MutableState<Int>,
    overallRating: MutableState<Int>,
    shippingRating: MutableState<Int>,
    packagingRating: MutableState<Int>,
    selectedTags: MutableState<Set<String>>,
    isAnonymous: MutableState<Boolean>,
    navigator: Navigator
) {
    // Set before any work and reset in finally, so the busy flag clears even when building or
    // sending the request throws.
    isSubmitting.value = true
    try {
        val request = EvaluationRequest().apply {
            this.revieweeId = revieweeId
            this.itemId = itemId
            this.logisticsId = logisticsId
            // A sub-score of 0 or less counts as not rated and falls back to the overall score.
            // For example, description 0 with overall 4 sends 4.
            descriptionScore = if (descriptionRating.value > 0) descriptionRating.value else overallRating.value
            logisticsScore = if (shippingRating.value > 0) shippingRating.value else overallRating.value
            communicationScore = if (packagingRating.value > 0) packagingRating.value else overallRating.value
            overallScore = overallRating.value
            // Tags are sent as one comma-joined string in the set's iteration order. For example,
            // {快, 好} becomes 快,好.
            comment = selectedTags.value.joinToString(",")
            this.isAnonymous = isAnonymous.value
        }
        
        val result = ApiService.submitEvaluation(request)
        // The screen is popped only when the call succeeded and the response's success flag is
        // true. A success with the flag false leaves the screen open and prints nothing.
        result.onSuccess { response ->
            if (response.success) {
                navigator.pop()
            }
        }.onFailure { error ->
            println("提交评价失败: ${error.message}")
        }
        
    } finally {
        isSubmitting.value = false
    }
}
