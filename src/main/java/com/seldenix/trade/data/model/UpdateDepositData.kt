/*
 * Serializable, mutable record pairing an item id with its deposit flag and amount.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDepositData(
    var itemId: Long,
    var requireDeposit: Boolean,
    var depositAmount: Double
)
