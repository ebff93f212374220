/*
 * Serializable record of one won prize, giving its type, delivery status and win time.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MallDrawRecord(
    val id: String,
    val prizeName: String,
    val prizeType: MallPrizeType,
    val status: MallDrawStatus,
    val wonAt: Long
)
