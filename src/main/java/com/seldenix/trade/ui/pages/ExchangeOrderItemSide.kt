package com.seldenix.trade.ui.pages

/** 卡片单侧展示信息 */
internal data class ExchangeOrderItemSide(
  val title: String,
  val imageUrls: List<String>,
  val isBlindBox: Boolean,
)
