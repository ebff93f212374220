/*
 * Serializable, read-only deposit flag and amount, with no item id unlike UpdateDepositData.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDepositRequest(
    val requireDeposit: Boolean,
    val depositAmount: Double
)
