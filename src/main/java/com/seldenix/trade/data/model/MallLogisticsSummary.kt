/*
 * Serializable logistics record with an id and status, plus optional carrier, tracking number and
 * time strings.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Optional fields default to null, so input that omits them still decodes.
 */
@Serializable
data class MallLogisticsSummary(
    val id: Long,
    val status: String,
    val logisticsCompany: String? = null,
    val trackingNumber: String? = null,
    val shippedTime: String? = null,
    val deliveredTime: String? = null,
)
