package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Wrapper around a `logistics` object.
 */
@Serializable
data class MallLogisticsData(
    val logistics: MallLogisticsInfo,
)
