/*
 * Carries one page of mall orders with paging counts, and its defaults let absent JSON keys
 * decode.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MallOrderListData(
    val items: List<MallOrder> = emptyList(),
    val page: Int = 0,
    val size: Int = 20,
    val total: Long = 0L,
    val totalPages: Int = 0
)
