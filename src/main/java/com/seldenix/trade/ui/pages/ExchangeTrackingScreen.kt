/*
 * Makes the tracking page a Voyager Screen; it takes no arguments and holds no state.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 订单追踪页，内容由 [ExchangeTrackingPage] 渲染。
 */
class ExchangeTrackingScreen : Screen {
  @Composable
  override fun Content() {
    ExchangeTrackingPage()
  }
}
