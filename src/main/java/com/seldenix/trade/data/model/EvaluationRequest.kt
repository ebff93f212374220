/*
 * Mutable serializable payload for one review: target ids, four integer scores, a comment and an
 * anonymity flag.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
class EvaluationRequest {
    /**
     * Default values make each field optional when decoding.
     */
    var revieweeId: Int=0
    var itemId: Int=0
    var logisticsId: Int=0
    var descriptionScore: Int=0
    var logisticsScore: Int=0
    var communicationScore: Int=0
    var overallScore: Int=0
    var comment:String=""
    var isAnonymous: Boolean=false
}
