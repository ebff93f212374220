/*
 * Walks CommunityScreen's feed from the stub backend: a post found by part of its text opens its
 * detail, and the item line there opens the item page.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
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
class CommunityTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Matches by substring, since a post's text is longer than the fragment waited for.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aPostOfTheSquareOpensItsDetailAndFromThereItsItem() {
        rule.setContent { SwapTradeTheme { Navigator(CommunityScreen()) } }
        waitFor("书换咖啡")
        rule.onNodeWithText("书换咖啡", substring = true).performClick()
        // The detail page shows the post's offered item as its own clickable line.
        waitFor("换出：《三体》全集")
        rule.onNodeWithText("换出：《三体》全集").performClick()
        // 物品详情 is the item page's title, so seeing it means the item page opened.
        waitFor("物品详情")
    }
}
