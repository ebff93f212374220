/*
 * Checks that MallHomeScreen lists the seeded products, that a product card opens its detail page
 * and that the banner above the grid opens the draw page. The Navigator is captured so the test
 * can go back from the detail page to the grid before tapping the banner.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.ui.theme.SwapTradeTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallHomeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theGridListsTheSeededProductsUnderTheActivityBanner() {
        lateinit var navigator: Navigator
        rule.setContent { SwapTradeTheme { Navigator(MallHomeScreen()) { navigator = it; CurrentScreen() } } }
        // Each title is awaited in turn, since the products come from the server after the screen
        // is shown.
        for (title in listOf("五常贡米 500g 真空装", "古树熟普砖茶 100g")) {
            rule.waitUntil(10_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        }
        // A card opens the product's detail.
        rule.onNodeWithText("古树熟普砖茶 100g").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("云南古树料压制，适合日常冲泡。").fetchSemanticsNodes().isNotEmpty() }
        // Navigator calls must run on the UI thread.
        rule.runOnUiThread { navigator.pop() }
        // The banner above the grid opens the lucky draw.
        rule.onNodeWithText("100%中奖").performClick()
        // Matched as a substring, since the count after the colon depends on the stored state.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("剩余拆盒次数", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
