/*
 * Checks under Robolectric that tapping the publisher's name on an item's detail page opens their
 * profile with their items and exchange states. The test logs in by phone number, opens the detail
 * page of the item 机械键盘, and waits for each expected text. The @After step logs out, so the next
 * test starts signed out.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.ui.theme.SwapTradeTheme
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserExchangeProfileTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Polls the semantics tree for up to 10 s until some node shows the text, and throws a timeout
     * otherwise. That timeout is how each expectation in the test fails.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @After
    fun signOut() = logOut()

    @Test
    fun thePublisherOfAnItemShowsTheirRecordAndItems() {
        logInAs("13800000002")
        rule.setContent { SwapTradeTheme { Navigator(ItemDetailPage(seededItemId("机械键盘"))) } }
        waitFor("小林")
        rule.onNodeWithText("小林").performClick()
        waitFor("发布的物品")
        // Active and traded items both show; a blind box keeps its wish masked.
        waitFor("《三体》全集")
        waitFor("已交换")
        waitFor("想换：****")
    }
}
