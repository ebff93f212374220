/*
 * Checks that the quantity on MallProductDetailScreen cannot pass the product's stock and that
 * buying carries the chosen quantity to checkout.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.ui.theme.SwapTradeTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallProductDetailScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun quantityStopsAtTheStockAndBuyingOpensCheckout() {
        // A login is needed for checkout, but no address is needed to reach it.
        newBuyer(withAddress = false)
        // Seed product 3 has 3 in stock, fewer than the cap of 5.
        rule.setContent { SwapTradeTheme { Navigator(MallProductDetailScreen(3)) } }
        shows("长白山红松籽 250g 罐装")
        // Starting from 1, two taps reach 3, which equals the stock, so + is then disabled.
        repeat(2) { rule.onNodeWithText("+").performClick() }
        rule.onNodeWithText("+").assertIsNotEnabled()
        // The price the test expects for three of product 3.
        shows("¥174")
        rule.onNodeWithText("立即购买").performClick()
        shows("确认订单")
        shows("× 3")
    }
}
