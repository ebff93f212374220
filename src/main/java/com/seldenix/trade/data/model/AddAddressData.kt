/*
 * Pairs an Address with its Long id for kotlinx serialization.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AddAddressData(
    val addressId: Long,
    val address: Address,
)
