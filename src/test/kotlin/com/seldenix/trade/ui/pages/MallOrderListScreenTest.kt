/*
 * Checks MallOrderListScreen for a new buyer with one order of product 2. The order appears with
 * its masked number, and the completed tab is empty. The all tab brings the order back, and
 * tapping it opens the detail with the full number.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.utils.MaskUtils
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallOrderListScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theListShowsTheBuyersOrdersByStatusAndEachOpensItsDetail() {
        // A new buyer has only this order, so the result of the completed tab cannot come from
        // other orders.
        val order = placeOrder(newBuyer()!!, productId = 2)
        rule.setContent { SwapTradeTheme { Navigator(MallOrderListScreen()) } }
        shows("古树熟普砖茶 100g")
        shows("订单号：${MaskUtils.maskMallOrderNo(order.orderNo)}")
        // No order of this buyer is completed yet.
        rule.onNodeWithText("已完成").performClick()
        shows("暂无订单")
        rule.onNodeWithText("全部").performClick()
        shows("古树熟普砖茶 100g")
        rule.onNodeWithText("古树熟普砖茶 100g").performClick()
        // The detail page shows the number unmasked.
        shows("订单号：${order.orderNo}")
    }
}
