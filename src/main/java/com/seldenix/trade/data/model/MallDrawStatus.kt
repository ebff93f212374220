/*
 * Serializable status values a draw record can hold, declared from ISSUED through SHIPPED.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class MallDrawStatus { ISSUED, PENDING_SHIP, SHIPPING, SHIPPED }
