/*
 * Tests the lucky-draw page, whose state lives only in local storage through MallActivityStorage.
 * stored() reads the raw JSON kept by LocalStorageManagerInstance and decodes it as
 * MallActivityPersistedState, giving null if nothing is kept, so the assertions see what a new
 * start of the app would load. The first test draws with the one ticket of the default state,
 * checks the kept history and the refusal when no ticket is left, then earns a ticket by sharing.
 * The second checks that MallActivityStorage.update applies concurrent changes one after the
 * other.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.manager.MallActivityStorage
import com.seldenix.trade.data.model.MallActivityDefaults
import com.seldenix.trade.data.model.MallActivityPersistedState
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallActivityScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun stored() = runBlocking { LocalStorageManagerInstance.instance.getMallActivityState() }
        ?.let { Json.decodeFromString<MallActivityPersistedState>(it) }

    @Test
    fun drawSpendsATicketAndKeepsTheRecordInStorage() {
        // Saving the defaults first makes every run start with one ticket and the same history;
        // before is read back so the history sizes are compared as storage holds them.
        val before = runBlocking { MallActivityStorage.save(MallActivityDefaults.defaultState()); MallActivityStorage.load() }
        rule.setContent { SwapTradeTheme { Navigator(MallActivityScreen()) } }
        rule.onNodeWithText("剩余拆盒次数：1").assertExists()
        rule.onNodeWithText("立即拆盒").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("恭喜中奖").fetchSemanticsNodes().isNotEmpty() }
        // Closing the win dialog lets the ticket count below be read.
        rule.onNodeWithText("好的").performClick()
        rule.onNodeWithText("剩余拆盒次数：0").assertExists()

        // What a new start of the app reads back from storage.
        val kept = stored()!!
        assertEquals(0, kept.drawTickets)
        assertEquals(before.drawHistory.size + 1, kept.drawHistory.size)
        // The new record is expected at the front of the history.
        val won = kept.drawHistory.first()
        assertEquals(MallActivityDefaults.initialStatus(won.prizeType), won.status)
        // The history shows every record, the shipped one of the defaults included.
        assertEquals(kept.drawHistory.count { it.prizeName == won.prizeName }, rule.onAllNodesWithText(won.prizeName).fetchSemanticsNodes().size)

        // No ticket left: the page refuses and nothing changes.
        rule.onNodeWithText("立即拆盒").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("拆盒次数不足", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Equal to the state read right after the draw: the refusal writes nothing.
        assertEquals(kept, stored())

        // Sharing the link counts an invitation and brings a ticket.
        rule.onNodeWithText("复制邀请链接").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("剩余拆盒次数：1").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, stored()!!.invitationCount)
        rule.onNodeWithText("${MallActivityDefaults.simulateInviteNames[0]} 已接受邀请").assertExists()
    }

    @Test
    fun updatesMadeAtTheSameTimeAreAllKept() = runBlocking {
        MallActivityStorage.save(MallActivityDefaults.defaultState())
        // The two updates run on Dispatchers.Default on separate threads, and the 100 ms sleep
        // inside each makes them overlap.
        List(2) {
            async(Dispatchers.Default) {
                MallActivityStorage.update { Thread.sleep(100); it.copy(invitationCount = it.invitationCount + 1) }
            }
        }.awaitAll()
        // If both updates read the count before either wrote, each would write 1; a count of 2
        // shows each update's read and write were kept together.
        assertEquals(2, stored()!!.invitationCount)
    }
}
