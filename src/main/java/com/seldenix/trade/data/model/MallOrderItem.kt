package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

// ─────────────────────────── 订单单品 ───────────────────────────

/** 订单中的单品 */
@Serializable
data class MallOrderItem(
    val id: Long? = null,
    val productId: Long,
    val productTitle: String,
    val productImage: String,
    val unitPrice: Double,
    val quantity: Int,
    val subtotal: Double
)
