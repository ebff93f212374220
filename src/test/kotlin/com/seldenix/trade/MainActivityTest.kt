/*
 * Robolectric tests that start MainActivity and drive it through the Compose test rule: switching
 * tabs, a login that comes back after the activity is recreated, backing out of a login prompt,
 * logging out, and deleting the account. Every wait goes through waitMovingTheClock, which moves
 * the main looper forward in 100 ms steps so the activity's delayed start-up work runs. Waits look
 * for visible text or for a tab's content description.
 */
package com.seldenix.trade

import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.pages.Trader
import com.seldenix.trade.ui.pages.logInAs
import com.seldenix.trade.ui.pages.logOut
import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import com.seldenix.trade.ui.viewmodel.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Each start opens on the home tab, whichever tab an earlier test left the shell on. */
    @get:Rule(order = 0)
    val homeTab = object : ExternalResource() {
        // Rule order 0 runs this reset before the compose rule at order 1 launches the activity,
        // so the shell composes first on the home tab.
        override fun before() = MainViewModel.getInstance().resetTab()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * With substring true, a node matches when its text only contains the given text, which the
     * profile checks need.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitMovingTheClock(10_000) {
            rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }

    private fun tab(title: String) {
        // The click uses onNodeWithContentDescription, which fails when the description matches no
        // node or more than one, so each tab title must be unique on screen.
        rule.waitMovingTheClock(10_000) { rule.onAllNodesWithContentDescription(title).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(title).performClick()
    }

    @Test
    fun theStartShowsTheHomeFeedAndEachTabItsPage() {
        rule.waitMovingTheClock(10_000) { HomePageViewModel.getInstance().items.isNotEmpty() }
        // isBlindBox != true keeps items whose flag is false or null; first throws if every item
        // is a blind box.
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
        // recreate rebuilds the activity, and the wait below passes only once TokenManager reports
        // a login again.
        rule.activityRule.scenario.recreate()
        rule.waitMovingTheClock(10_000) { TokenManager.isUserLoggedIn() }
        tab("我的")
        waitFor("信誉分", substring = true)
    }

    @Test
    fun backingOutOfTheMessageTabsLoginLeavesTheTabsUsable() {
        logOut()
        tab("消息")
        waitFor("请输入手机号获取验证码")
        // The back press is sent on the UI thread, which the dispatcher needs; after it, the shell
        // must still switch tabs.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tab("商城")
        waitFor("自营特产商城")
    }

    @Test
    fun logoutAtTheEndOfTheProfileTabIsAPlainTap() {
        logInAs("13700000008")
        tab("我的")
        // The invite code loads last; the page's height is final once it shows.
        waitFor(runBlocking { ApiService.getKoiOverview() }.getOrThrow().data!!.inviteCode)
        // Three upward swipes on the scrollable node move the page far enough to tap the logout
        // entry; onNode fails if more than one node can scroll.
        rule.onNode(hasScrollAction()).performTouchInput { repeat(3) { swipeUp() } }
        rule.onNodeWithText("退出登录").performTouchInput { click() }
        rule.onNodeWithText("确定退出").performClick()
        rule.waitMovingTheClock(10_000) { !TokenManager.isUserLoggedIn() }
    }

    @Test
    fun deletingTheAccountLandsInTheTabsAndTheServerForgetsTheToken() {
        val trader = Trader().apply { use() }
        tab("我的")
        waitFor("信誉分", substring = true)
        rule.onNodeWithText("头像、主题与账户").performClick()
        rule.onNodeWithText("注销账户").performClick()
        rule.onNodeWithText("确定注销").performClick()
        waitFor("注册/登录")
        assertFalse(TokenManager.isUserLoggedIn())
        tab("首页")
        waitFor("搜索特产、产地、品类...")

        trader.use()
        // The assertion passes only if the call fails with exactly this message; a successful call
        // gives a null message and fails it.
        assertEquals("token无效", runBlocking { ApiService.fetchUserReputation() }.exceptionOrNull()?.message)
        logOut()
    }
}
