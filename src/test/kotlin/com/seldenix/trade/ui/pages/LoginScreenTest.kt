/*
 * Drives LoginScreen through its text fields, buttons and toggles, found by position, against a
 * test backend that records each code it sends. Before each test the stored login is cleared and
 * the screen is shown fresh. logIn then types the phone, requests a code, waits for the countdown,
 * types a code derived from the server's one and taps login. One test checks that a good code logs
 * in, keeps the token in storage and survives TokenManager.initialize. The other checks that an
 * altered code shows the server's refusal and leaves no session.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.manager.TokenManager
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
class LoginScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * JUnit builds a new instance per test, so each test gets its own "139" plus eight-digit
     * phone.
     */
    private val phone = "139" + Random.nextInt(10_000_000, 99_999_999)

    @Before
    fun showLoginLoggedOut() {
        runBlocking { TokenManager.clearLoginInfo() }
        rule.setContent { SwapTradeTheme { Navigator(LoginScreen()) } }
    }

    /** Types the phone, sends the code, types [code] of the one the server made and [invite], taps login. */
    private fun logIn(invite: String = "", code: (String) -> String) {
        // Fields are picked by index: the first is the phone, the second the code and the third
        // the invite; reordering them on the screen breaks these steps.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(phone)
        // The second clickable node with the Button role is taken as the send-code button.
        rule.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[1]
            .performClick()
        rule.waitUntil(10_000) { TestApp.backend.lastCode(phone) != null }
        // The countdown text shows the screen accepted the send, so the code field is ready.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("60s", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction())[1].performTextInput(code(TestApp.backend.lastCode(phone)!!))
        if (invite.isNotEmpty()) rule.onAllNodes(hasSetTextAction())[2].performTextInput(invite)
        // Both toggles are tapped once before login is pressed.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onNodeWithText("注册/登录").performClick()
    }

    @Test
    fun newPhoneLogsInWithTheServersCodeAndTheSessionIsKept() {
        // The invite code of a seeded user: the server counts the invitation and the page says so.
        logIn(invite = "LIN1") { it }
        rule.waitUntil(10_000) { TokenManager.isUserLoggedIn() }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("已成功助力好友解锁礼盒").fetchSemanticsNodes().isNotEmpty() }
        val token = TokenManager.getToken()
        assertEquals(phone, TokenManager.getCurrentUser()?.phone)
        // The token must also be in local storage, as the first value of the stored pair.
        assertEquals(token, runBlocking { LocalStorageManagerInstance.instance.getLoginInfo() }.first)

        // Reloads the session from storage, as a restart would; the token must come back
        // unchanged.
        TokenManager.initialize()
        rule.waitForIdle()
        assertTrue(TokenManager.isUserLoggedIn())
        assertEquals(token, TokenManager.getToken())
    }

    @Test
    fun wrongCodeShowsTheServersRefusalAndStaysLoggedOut() {
        // Adds one, wraps at a million and pads to six digits, so the result always differs from
        // the sent code: 123456 gives 123457, and 999999 gives 000000.
        logIn { sent -> ((sent.toInt() + 1) % 1_000_000).toString().padStart(6, '0') }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("验证码错误").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(TokenManager.isUserLoggedIn())
    }
}
