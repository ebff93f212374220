/*
 * Serializable record carrying only a receiver address id as an Int.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class acceptRequest(
    val receiverAddressId: Int
)
