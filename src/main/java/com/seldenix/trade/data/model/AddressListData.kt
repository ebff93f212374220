/*
 * Wraps Address records in one serializable object whose addresses field is required.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AddressListData(
    val addresses: List<Address>
)
