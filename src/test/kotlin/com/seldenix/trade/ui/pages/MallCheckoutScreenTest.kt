/*
 * Covers paying on MallCheckoutScreen against the test backend. The first test buys two of product
 * 1 with the buyer's address and a remark. It taps the Alipay choice twice while the backend is
 * held on its lock, then checks that the server has one order with those fields and that the
 * detail page and the order list show it. The second test shows that, without an address, paying
 * asks for one instead of opening the payment sheet.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.utils.MaskUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallCheckoutScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Waits until at least [count] nodes contain [text], so a text that must appear twice can be
     * awaited.
     */
    private fun shows(text: String, count: Int = 1) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size >= count }

    @Test
    fun payingCreatesTheOrderThatTheDetailAndTheOrderListShow() {
        val address = newBuyer()!!
        lateinit var navigator: Navigator
        // The navigator is captured so the test can push the order list later.
        rule.setContent { SwapTradeTheme { Navigator(MallCheckoutScreen(1, 2)) { navigator = it; CurrentScreen() } } }
        shows("人民大街 88 号")
        // The remark is the only text field on the page.
        rule.onNode(hasSetTextAction()).performTextInput("请用纸箱")
        rule.onNodeWithText("去支付").performClick()
        shows("支付宝")
        // Tapped twice before the order comes back (the server waits on its lock until both taps are in): one order is placed.
        val alipay = rule.onNodeWithText("支付宝").fetchSemanticsNode()
        // The click action is run straight from the semantics node, twice in one UI-thread block,
        // so no frame or idle falls between the taps.
        synchronized(TestApp.backend.lock) { rule.runOnUiThread { repeat(2) { alipay.config[SemanticsActions.OnClick].action!!() } } }
        shows("订单详情")

        // single() fails if the double tap made two orders.
        val order = runBlocking { ApiService.getMallOrders(null) }.getOrThrow().data!!.items.single()
        assertEquals(listOf(1L to 2), order.items.map { it.productId to it.quantity })
        assertEquals(listOf("ALIPAY", "请用纸箱"), listOf(order.payChannel, order.remark))
        assertEquals(address.id, order.address?.id)
        shows("订单号：${order.orderNo}")
        // The total the test expects for two of product 1.
        shows("¥39.8")

        rule.runOnUiThread { navigator.push(MallOrderListScreen()) }
        // The list masks the order number the same way MaskUtils does.
        shows("订单号：${MaskUtils.maskMallOrderNo(order.orderNo)}")
        shows("五常贡米 500g 真空装")
    }

    @Test
    fun withoutAnAddressPayingAsksForOne() {
        newBuyer(withAddress = false)
        rule.setContent { SwapTradeTheme { Navigator(MallCheckoutScreen(1)) } }
        shows("请选择收货地址")
        // Paying opens the address sheet instead of the payment sheet; confirming an empty pick repeats the hint.
        rule.onNodeWithText("去支付").performClick()
        shows("暂无收货地址")
        rule.onNodeWithText("确认").performClick()
        shows("请选择收货地址", count = 2)
        // The payment sheet was never opened.
        assertEquals(0, rule.onAllNodesWithText("支付宝").fetchSemanticsNodes().size)
    }
}
