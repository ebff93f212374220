/*
 * Serializable wrapper holding a list of ExchangeTracking entries under logisticsList.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeTrackingListData(
    val logisticsList: List<ExchangeTracking>
)
