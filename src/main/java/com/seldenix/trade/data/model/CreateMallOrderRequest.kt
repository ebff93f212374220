/*
 * Serializable request holding the address, product, quantity, optional remark and pay channel for
 * creating an order.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateMallOrderRequest(
    val addressId: Long,
    val productId: Long,
    val quantity: Int,
    val remark: String? = null,
    val payChannel: String
)
