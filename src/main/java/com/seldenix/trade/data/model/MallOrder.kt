/*
 * Holds one order as an immutable value that kotlinx.serialization can encode and decode, carrying
 * amounts, status, snapshots, string timestamps and line items.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding: missing items become an empty list, the others
 * null.
 */
@Serializable
data class MallOrder(
    val id: Long,
    val orderNo: String,
    val totalAmount: Double,
    val freightAmount: Double,
    val payAmount: Double,
    val status: String,
    val address: MallAddressSnapshot? = null,
    val freight: MallFreightSnapshot? = null,
    val remark: String? = null,
    val payChannel: String? = null,
    val payTime: String? = null,
    val transactionId: String? = null,
    val completedTime: String? = null,
    val cancelledTime: String? = null,
    val createdAt: String? = null,
    val items: List<MallOrderItem> = emptyList(),
    val logistics: MallLogisticsSummary? = null
)
