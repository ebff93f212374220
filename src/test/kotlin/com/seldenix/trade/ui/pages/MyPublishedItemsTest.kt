/*
 * Exercises the page listing the logged-in user's own published items, driving it through Compose
 * semantics and checking each outcome against the server through ApiService. Before every test,
 * setup logs in a fresh user, publishes one item with a random title, shows the page above
 * BelowScreen and waits until that title is drawn. Each test then taps an action, waits for a
 * visible change on screen and only then queries the server. The helpers inFeed and confirm hold
 * that server check and the two-tap confirm flow.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.ItemListRequest
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class MyPublishedItemsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val title = "旧书" + Random.nextInt(100_000)

    @Before
    fun publishOneItemAndShowMyItems() {
        // Must come before publishing: publishItem reads the token that logInNewUser saved, and
        // the !! throws if none was stored.
        logInNewUser()
        runBlocking {
            ApiService.publishItem(
                TokenManager.getToken()!!,
                PublishItemRequest(title = title, categoryId = 2, regionId = 330100, quantity = 1, requireDeposit = false)
            ).getOrThrow()
        }
        // BelowScreen sits under the page on the navigator stack, so the page, pushed last, is the
        // one shown.
        rule.setContent { SwapTradeTheme { Navigator(listOf(BelowScreen, MyPublishedItemsPage())) } }
        // Showing the page starts its own load; waiting for the title ensures the list has arrived
        // before any test taps a card.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Searches page 0 of the public feed by the title and then checks for an exact title match,
     * since a keyword search may also return titles that only contain it.
     */
    private fun inFeed() = runBlocking {
        ApiService.getItemList(ItemListRequest(page = 0, keyword = title)).getOrThrow().data!!.items.any { it.title == title }
    }

    /**
     * Taps the action, then the dialog's button reading "确认" plus the action; requiring a click
     * action keeps the match off plain text with the same words.
     */
    private fun confirm(action: String) {
        rule.onNodeWithText(action).performClick()
        rule.onNode(hasText("确认$action") and hasClickAction()).performClick()
    }

    @Test
    fun pausingTakesTheItemOutOfTheFeedAndStartingPutsItBack() {
        assertTrue(inFeed())
        confirm("暂停")
        // The button turning into "启动交换" shows the pause took effect on screen before the feed is
        // queried, so the server check does not race the request.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("启动交换").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(inFeed())

        rule.onNodeWithText("启动交换").performClick()
        // "暂停" reappears only once restarting has taken effect; same wait-then-query order as the
        // pause.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("暂停").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(inFeed())
    }

    @Test
    fun deletingRemovesTheItemFromMyList() {
        confirm("删除")
        // Waits for the card to leave the screen before asking the server; setup published exactly
        // one item for this new user, so the list must then be empty.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }
        // A null data or items list counts as empty here.
        val mine = runBlocking { ApiService.getMyPublishedItems().getOrThrow().data?.items.orEmpty() }
        assertEquals(emptyList<String>(), mine.map { it.title })
    }

    @Test
    fun aDepositSetFromTheCardIsKeptByTheServer() {
        rule.onNodeWithText("押金").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("设置押金").fetchSemanticsNodes().isNotEmpty() }
        // The page first takes the item's deposit from its detail; the switch is turned after that.
        Thread.sleep(1_000)
        rule.waitForIdle()
        // The sheet must hold exactly one toggleable node and one text field, because onNode fails
        // when a matcher finds more than one.
        rule.onNode(isToggleable()).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("50")
        rule.onNodeWithText("保存").performClick()

        rule.waitUntil(10_000) { rule.onAllNodesWithText("设置押金").fetchSemanticsNodes().isEmpty() }
        // single() also checks that the user owns exactly one item, the one from setup.
        val mine = runBlocking { ApiService.getMyPublishedItems().getOrThrow().data!!.items!! }.single()
        // The typed "50" is expected back as "50.00", so the server reports the amount with two
        // decimals.
        assertEquals(true to "50.00", mine.requireDeposit to mine.depositAmount)
    }
}
