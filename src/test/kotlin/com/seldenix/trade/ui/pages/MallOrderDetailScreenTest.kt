/*
 * Checks that confirming receipt on MallOrderDetailScreen moves a shipped order to completed, both
 * on the server and in the page. The order is placed straight through the server and polled until
 * its status is SHIPPED before the screen is shown, because the page offers receipt only for a
 * shipped order.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.ui.theme.SwapTradeTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallOrderDetailScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Exact text match, so a status label is not found inside a longer string.
     */
    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun confirmingReceiptOfAShippedOrderCompletesIt() {
        val order = placeOrder(newBuyer()!!)
        // Polls every 200 ms for at most 15 seconds until the server ships the order.
        val deadline = System.currentTimeMillis() + 15_000
        while (serverOrder(order.orderNo).status != "SHIPPED") {
            check(System.currentTimeMillis() < deadline) { "the order was never shipped" }
            Thread.sleep(200)
        }
        rule.setContent { SwapTradeTheme { Navigator(MallOrderDetailScreen(order.orderNo)) } }
        shows("已发货")
        // The bottom bar's button opens the dialog; its own 确认 confirms.
        rule.onNodeWithText("确认收货").performClick()
        rule.onNodeWithText("确认").performClick()
        shows("已完成")
        // The server holds the new status too, not only the page.
        assertEquals("COMPLETED", serverOrder(order.orderNo).status)
        // Only a shipped order offers receipt.
        assertEquals(0, rule.onAllNodesWithText("确认收货").fetchSemanticsNodes().size)
    }
}
