/*
 * Immutable serializable record of one shipping request's fields.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless every field but quantity, goodsName and expType is present.
 */
@Serializable
data class ShipRequest(
    val itemId: Int,
    val senderAddressId: Int,
    val payType: Int,
    val startDate: String,
    val endDate: String,
    val quantity: Int = 1,
    val goodsName: String = "",
    val expType: Int = 1,
    val shipperCode: String,
    val remark: String
)
