package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DepositInputScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun aDepositSetOnAPublishedItemIsKeptByTheServer() {
        TestApp.backend.reset()
        logInNewUser()
        val itemId = runBlocking {
            ApiService.publishItem(
                TokenManager.getToken()!!,
                PublishItemRequest(title = "相机", categoryId = 1, regionId = 110100, quantity = 1, requireDeposit = false)
            ).getOrThrow().data!!.itemId
        }
        rule.setContent { SwapTradeTheme { Navigator(listOf(BelowScreen, DepositInputScreen(itemId))) } }
        // The page first takes the item's deposit from its detail; the switch is turned after that.
        Thread.sleep(1_000)
        rule.waitForIdle()
        rule.onNode(isToggleable()).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("50")
        rule.onNodeWithText("保存").performClick()

        rule.waitUntil(10_000) { rule.onAllNodesWithText("下面的页面").fetchSemanticsNodes().isNotEmpty() }
        val detail = runBlocking { ApiService.getItemDetail(itemId).getOrThrow().data!! }
        assertEquals(true to "50.00", detail.requireDeposit to detail.depositAmount)
    }
}
