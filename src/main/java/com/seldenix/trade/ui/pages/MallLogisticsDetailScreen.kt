package com.seldenix.trade.ui.pages

/**
 * PICKUP and IN_TRANSIT share one label; unknown codes show as is.
 */
private fun logisticsStatusText(status: String): String = when (status) {
    "PENDING" -> "待发货"
    "PICKUP" -> "运输中"
    "IN_TRANSIT" -> "运输中"
    "DELIVERED" -> "已送达"
    "RECEIVED" -> "已收货"
    else -> status
}
