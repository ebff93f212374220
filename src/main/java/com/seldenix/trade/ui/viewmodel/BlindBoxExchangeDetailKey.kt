package com.seldenix.trade.ui.viewmodel

/**
 * 盲盒兑换详情键（我方物品 + 对方物品）。
 */
data class BlindBoxExchangeDetailKey(val myItemId: Long, val peerItemId: Long)
