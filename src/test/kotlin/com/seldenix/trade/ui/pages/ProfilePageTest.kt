/*
 * Tests the profile tab and ProfileViewModel: guest login with a verification code and an invite
 * code, logout behind a confirm dialog, reputation caching, and the guest countdown and
 * invite-code rules. The view model comes from getInstance, and setup clears it together with the
 * saved login, so each test starts logged out with no reputation and no guest state. Verification
 * codes are read back through TestApp.backend.lastCode after a send. Two tests go through the
 * screen; the other two call the view model and normalizeInviteCodeInput directly.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.normalizeInviteCodeInput
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.ProfileViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ProfilePageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val viewModel = ProfileViewModel.getInstance()

    @Before
    fun loggedOut() {
        // Clearing the token, the reputation and the guest state together keeps an earlier test's
        // login or running countdown out of the next test.
        runBlocking { TokenManager.clearLoginInfo() }
        viewModel.clearReputation()
        viewModel.clearGuestLoginState()
    }

    /**
     * Builds an 11-digit number: "139" plus an 8-digit value from 10,000,000 to 99,999,998, since
     * nextInt excludes its upper bound.
     */
    private fun newPhone() = "139" + Random.nextInt(10_000_000, 99_999_999)

    /** Logs [phone] in through the server as the app does, without a screen. */
    private fun logInDirectly(phone: String) = runBlocking {
        Repository.sendCode(phone)
        // lastCode is read after sendCode has returned, so the code for this phone should be
        // recorded; the !! throws if it is not.
        val data = Repository.login(phone, TestApp.backend.lastCode(phone)!!).getOrThrow()
        TokenManager.saveLoginInfo(data.token, data.user)
        data
    }

    /**
     * Substring matching finds text that sits inside a longer label, such as the invite code
     * within a sentence.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun showProfileTab() = rule.setContent { SwapTradeTheme { Navigator(ProfileScreen()) } }

    @Test
    fun guestLoginInTheTabEndsLoggedInWithReputationAndOwnInviteCode() {
        val phone = newPhone()
        showProfileTab()
        // Text fields are taken by index in screen order: 0 for the phone, then 1 for the code and
        // 2 for the invite code below.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(phone)
        rule.onNodeWithText("获取验证码").performClick()
        // The code is requested asynchronously after the tap, so the test waits until the backend
        // holds one before typing it.
        rule.waitUntil(10_000) { TestApp.backend.lastCode(phone) != null }
        // Accepts 58 to 60 to allow a second or two between starting the countdown and this check.
        rule.waitUntil(10_000) { viewModel.guestCountdownRemainingSeconds in 58..60 }
        rule.onAllNodes(hasSetTextAction())[1].performTextInput(TestApp.backend.lastCode(phone)!!)
        // Typed in lower case with a separator: the field keeps the seed user's code LIN1.
        rule.onAllNodes(hasSetTextAction())[2].performScrollTo().performTextInput("li-n1")
        assertEquals("LIN1", viewModel.guestInviteCode.value)
        // The first toggleable on the form is ticked before submitting; like the invite field, it
        // is scrolled into view before the action.
        rule.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        rule.onNodeWithText("注册/登录").performScrollTo().performClick()

        waitForText("已成功助力好友解锁礼盒")
        rule.waitUntil(10_000) { TokenManager.isUserLoggedIn() }
        waitForText("信誉分")
        // The expected invite code comes from the server's overview for the user now logged in, so
        // it is not hard-coded.
        val overview = runBlocking { ApiService.getKoiOverview() }.getOrThrow().data!!
        waitForText(overview.inviteCode)
        assertEquals(phone, TokenManager.getCurrentUser()?.phone)
        // A finished login leaves the guest countdown at 0.
        assertEquals(0, viewModel.guestCountdownRemainingSeconds)
    }

    @Test
    fun logoutAfterConfirmReturnsToTheGuestSection() {
        logInDirectly(newPhone())
        showProfileTab()
        // The invite code loads last; the page's height is final once it shows.
        waitForText(runBlocking { ApiService.getKoiOverview() }.getOrThrow().data!!.inviteCode)
        rule.onNodeWithText("退出登录").performScrollTo().performClick()
        // Cancelling the dialog must leave the saved login untouched.
        rule.onNodeWithText("取消").performClick()
        assertTrue(TokenManager.isUserLoggedIn())

        rule.onNodeWithText("退出登录").performScrollTo().performClick()
        rule.onNodeWithText("确定退出").performClick()
        waitForText("注册/登录")
        assertFalse(TokenManager.isUserLoggedIn())
        // Logging out empties the reputation and sets the user invite code to the empty string.
        assertNull(viewModel.reputation.value)
        assertEquals("", viewModel.userInviteCode.value)
    }

    @Test
    fun reputationIsCachedUntilForcedOrCleared() = runBlocking {
        // logInDirectly returns the login data so user ids can be compared later.
        val first = logInDirectly(newPhone())
        viewModel.loadReputation()
        assertEquals(first.user.id.toInt(), viewModel.reputation.value?.userId)

        val second = logInDirectly(newPhone())
        // A reputation is already cached, so loading again after switching users still holds the
        // first user's value: no refetch happens.
        viewModel.loadReputation()
        assertEquals(first.user.id.toInt(), viewModel.reputation.value?.userId)
        // forceRefresh skips the cache and loads for the token now saved, the second user's.
        viewModel.loadReputation(forceRefresh = true)
        assertEquals(second.user.id.toInt(), viewModel.reputation.value?.userId)

        viewModel.clearReputation()
        // After clearReputation, restoring the first user's login and loading without force
        // fetches again, which shows that clearing empties the cache.
        TokenManager.saveLoginInfo(first.token, first.user)
        viewModel.loadReputation()
        assertEquals(first.user.id.toInt(), viewModel.reputation.value?.userId)
    }

    @Test
    fun guestCountdownAndInviteCodeRules() {
        assertEquals(0, viewModel.guestCountdownRemainingSeconds)
        viewModel.startGuestCountdown()
        // Right after a default start, the remainder reads 59 or 60.
        assertTrue(viewModel.guestCountdownRemainingSeconds in 59..60)
        // A negative duration leaves the countdown at 0 rather than a negative remainder.
        viewModel.startGuestCountdown(-5)
        assertEquals(0, viewModel.guestCountdownRemainingSeconds)
        viewModel.startGuestCountdown()
        viewModel.clearGuestLoginState()
        assertEquals(0, viewModel.guestCountdownRemainingSeconds)

        // "a b-1c9" becomes "AB1C": letters are upper-cased, the space and hyphen are dropped, and
        // only the first four remaining characters are kept, so the trailing 9 is lost.
        assertEquals("AB1C", normalizeInviteCodeInput("a b-1c9"))
        // Input made only of separators normalizes to the empty string.
        assertEquals("", normalizeInviteCodeInput("--"))
    }
}
