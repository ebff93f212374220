/*
 * Runs the invite flow end to end against the test backend. An inviter with one default address
 * gets an invite code, and a new phone signs up with it. KoiInviteScreen then shows the counts and
 * the masked invitee, lets the unlocked tier be claimed to that address and copies the invite
 * link. After the UI steps, the server's reward records and invite link are read back and compared
 * with what the screen did.
 */
package com.seldenix.trade.ui.pages

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.AddAddressRequest
import com.seldenix.trade.data.model.LoginData
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class KoiInviteScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Signs a new random phone up through Repository with the code the backend recorded, passing
     * [invite] when given, and returns the login data.
     */
    private fun logIn(invite: String? = null): LoginData = runBlocking {
        val phone = "136" + Random.nextInt(10_000_000, 99_999_999)
        Repository.sendCode(phone)
        Repository.login(phone, TestApp.backend.lastCode(phone)!!, invite).getOrThrow()
    }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun friendsSignUpUnlocksATierThatIsClaimedToAnAddressAndTheLinkIsCopied() {
        TestApp.backend.reset()
        val inviter = logIn()
        runBlocking {
            // The inviter's session is saved so the address and the overview below belong to the
            // inviter; the address must exist before the claim step can pick it.
            TokenManager.saveLoginInfo(inviter.token, inviter.user)
            ApiService.addAddress(AddAddressRequest("浙江省", "杭州市", "西湖区", "文三路 1 号", "林一", "13900001111", true))
        }
        val code = runBlocking { ApiService.getKoiOverview() }.getOrThrow().data!!.inviteCode
        val friend = logIn(invite = code)

        rule.setContent { SwapTradeTheme { Navigator(KoiInviteScreen()) } }
        waitForText("已邀请 1 人 · 有效激活 1 人")
        // The first three and last four digits around four stars: 13612345678 becomes 136****5678.
        val masked = friend.user.phone.take(3) + "****" + friend.user.phone.takeLast(4)
        // The invitees come in a call of their own, after the overview.
        waitForText(masked)
        rule.onNodeWithText(masked).performScrollTo()
        rule.onNodeWithText("领取").performScrollTo().performClick()
        // Tapping the address picks it as the delivery address and completes the claim.
        rule.onNodeWithText("浙江省杭州市西湖区文三路 1 号").performClick()
        waitForText("领取成功")

        val records = runBlocking { ApiService.getKoiRewardRecords() }.getOrThrow().data!!
        // Exactly one record: tier 1, waiting to be shipped.
        assertEquals(listOf(1 to "PENDING_SHIP"), records.map { it.tier to it.status })
        waitForText("待发货")

        rule.onNodeWithText("复制邀请链接").performScrollTo().performClick()
        waitForText("已复制")
        val shareText = runBlocking { ApiService.getKoiInviteLink() }.getOrThrow().data!!.shareText
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard must hold the server's share text verbatim.
        assertEquals(shareText, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
