/*
 * Drives a blind-box exchange through BoxDetailPage as a new user who has a box and an address,
 * then reads the exchange list as the seeded owner of the target item to find the request pending.
 * Each test logs out afterwards, so the next one starts logged out.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.AddAddressRequest
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class BoxDetailExchangeTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Waits up to 10 seconds for a node whose whole text matches.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @After
    fun signOut() = logOut()

    @Test
    fun aBlindBoxExchangeStartedShowsUpForTheOtherSide() {
        // A new user with a blind box of their own and an address to receive at.
        logInAs("137" + Random.nextInt(10_000_000, 99_999_999))
        val myBoxId = runBlocking {
            // A blind box published through the API gives the user something to offer; its id is
            // kept to find the exchange later.
            ApiService.publishItem(
                TokenManager.getToken()!!,
                PublishItemRequest(title = "旧书盲盒", categoryId = 6, regionId = 330100, quantity = 1, requireDeposit = false, isBlindBox = true)
            ).getOrThrow().data!!.itemId
        }
        runBlocking { ApiService.addAddress(AddAddressRequest("浙江省", "杭州市", "西湖区", "文三路1号", "周周", "13700000000")).getOrThrow() }
        // The target is a seeded item looked up by title, so its id is not hard-coded in the test.
        val targetId = seededItemId("文具惊喜")
        rule.setContent { SwapTradeTheme { Navigator(BoxDetailPage(targetId)) } }

        waitFor("手账本、胶带、钢笔随机组合")
        rule.onNodeWithText("立即交换").performClick()
        waitFor("旧书盲盒")
        rule.onNodeWithText("旧书盲盒").performClick()
        // Choosing a box brings up a second 立即交换; onLast takes the last match in the tree, the one
        // on the picker.
        rule.onAllNodesWithText("立即交换").onLast().performClick()
        // Going on without an address is refused with a hint.
        waitFor("周周  13700000000")
        // Pressed before any address is picked, this brings up 请选择收货地址; only after the address is
        // chosen is the press repeated.
        rule.onAllNodesWithText("立即交换").onLast().performClick()
        waitFor("请选择收货地址")
        rule.onNodeWithText("周周  13700000000").performClick()
        rule.onAllNodesWithText("立即交换").onLast().performClick()
        waitFor("确认使用所选地址进行收货么？")
        rule.onNodeWithText("确认").performClick()
        waitFor("交换已发起")

        // Switches to the seeded user who owns the target item, to read the exchange from their
        // side.
        logInAs("13800000002")
        val theirs = runBlocking { ApiService.getBlindBoxExchangeList(false).getOrThrow().data!! }
        // Matches both item ids and PENDING, since that user may already hold other exchanges.
        assertTrue(theirs.any { it.initiatorItemId == myBoxId && it.targetItemId == targetId && it.status == "PENDING" })
    }
}
