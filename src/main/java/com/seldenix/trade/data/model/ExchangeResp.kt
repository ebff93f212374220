/*
 * Links initiator and target users, each with an item; absent IDs decode as 0.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeResp(
    var initiatorUserId: Long = 0,
    var targetUserId: Long = 0,
    var initiatorItemId: Long = 0,
    var targetItemId: Long = 0,
)
