package com.seldenix.trade

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.pages.logInAs
import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitMovingTheClock(10_000) {
            rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }

    private fun tab(title: String) = rule.onNodeWithContentDescription(title).performClick()

    @Test
    fun theStartShowsTheHomeFeedAndEachTabItsPage() {
        rule.waitMovingTheClock(10_000) { HomePageViewModel.getInstance().items.isNotEmpty() }
        waitFor(HomePageViewModel.getInstance().items.first { it.isBlindBox != true }.title)
        // The message tab asks a guest to log in first.
        logInAs("13700000006")
        tab("商城")
        waitFor("自营特产商城")
        tab("消息")
        waitFor("消息置换中心")
        tab("我的")
        waitFor("特产个人中心")
        tab("首页")
        waitFor("搜索特产、产地、品类...")
    }

    @Test
    fun aLoginKeptBeforeARestartIsThereAfterIt() {
        val phone = "13700000007"
        runBlocking {
            TokenManager.clearLoginInfo()
            ApiService.sendCode(phone).getOrThrow()
            val login = ApiService.login(phone, TestApp.backend.lastCode(phone)!!, null, "start-test").getOrThrow().data!!
            // Only the storage holds it, as an earlier run of the app leaves it.
            LocalStorageManagerInstance.instance.saveLoginInfo(login.token, login.user)
        }
        rule.activityRule.scenario.recreate()
        rule.waitMovingTheClock(10_000) { TokenManager.isUserLoggedIn() }
        tab("我的")
        waitFor("信誉分", substring = true)
    }
}
