/*
 * Checks MallLogisticsDetailScreen for an order placed straight through the server. The first test
 * polls the logistics endpoint until the order has at least two tracks before showing the screen,
 * so the data the page asks for is already there. The second shows that another buyer's session
 * gets the server's refusal for the same order number.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallLogisticsDetailScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theLogisticsPageListsTheTracksOfAShippedOrder() {
        val order = placeOrder(newBuyer()!!)
        // The shop ships after a short delay and the courier moves on; wait for two steps.
        val deadline = System.currentTimeMillis() + 15_000
        while (runBlocking { ApiService.getMallOrderLogistics(order.orderNo) }.getOrThrow().data!!.logistics.tracks.size < 2) {
            check(System.currentTimeMillis() < deadline) { "the order was never shipped" }
            Thread.sleep(200)
        }
        rule.setContent { SwapTradeTheme { Navigator(MallLogisticsDetailScreen(order.orderNo)) } }
        shows("运输中")
        shows("快件已到达转运中心")
        shows("商家已发货，快递员已揽件")
        shows(order.orderNo)
    }

    @Test
    fun anOrderOfSomeoneElseShowsTheServersRefusal() {
        val order = placeOrder(newBuyer()!!)
        // newBuyer saves the new login, so the screen below asks as a second buyer who does not
        // own the order.
        newBuyer(withAddress = false)
        rule.setContent { SwapTradeTheme { Navigator(MallLogisticsDetailScreen(order.orderNo)) } }
        shows("订单不存在")
    }
}
