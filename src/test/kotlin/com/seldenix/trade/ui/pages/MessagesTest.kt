/*
 * Tests chat and the conversation list with two traders against the test backend. A message sent
 * in ChatScreen must reach the other user's MessageScreen and chat, and deleting a conversation
 * must remove it from the list and on the server. A send with a rejected token is kept as failed
 * until a retry sends it. MessageViewModel must leave out conversations without messages and log
 * out on a rejected token. The shared ChatViewModel singleton is read for what the chat holds, and
 * conversations are also read back from the server.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.User
import com.seldenix.trade.data.model.buildChatMessageRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.ChatSessionInfo
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import com.seldenix.trade.ui.viewmodel.MessageViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * JUnit builds a new instance per test, so these fields give each test two new users and one
     * new item.
     */
    private val sender = Trader()
    private val receiver = Trader()
    private val itemId = receiver.publish("旧台灯")
    private lateinit var navigator: Navigator

    /**
     * Shows [screen] in a Navigator that records itself, so tests can replace the shown screen
     * later.
     */
    private fun show(screen: cafe.adriel.voyager.core.screen.Screen) =
        rule.setContent { SwapTradeTheme { Navigator(screen) { navigator = it; CurrentScreen() } } }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** A conversation of the sender about the receiver's item, with one message in it. */
    private fun conversationWith(text: String): String = sender.act {
        // The item id goes as text into both item fields of the request.
        val id = ApiService.buildChat(receiver.id, itemId).getOrThrow().data!!.conversationId
        ApiService.sendChatMessage(buildChatMessageRequest(id, text, "TEXT", "$itemId", "$itemId")).getOrThrow()
        id
    }

    @Test
    fun aMessageSentInChatReachesTheOtherUsersListAndChat() {
        sender.use()
        show(ChatScreen(itemId.toInt(), receiver.id, receiver.nickname, ""))
        rule.onNode(hasSetTextAction()).performTextInput("台灯还在吗")
        rule.onNodeWithText("发送").performClick()
        // The test takes a null status as sent, not merely shown while the request runs.
        rule.waitUntil(10_000) { ChatViewModel.getInstance().getCurrentMessages().any { it.content == "台灯还在吗" && it.status == null } }

        receiver.use()
        // The list is shown in place of the chat, now as the receiver.
        rule.runOnUiThread { navigator.replaceAll(MessageScreen()) }
        waitForText(sender.nickname)
        rule.onNodeWithText("台灯还在吗").assertExists().performClick()
        // From the receiver's side, the message is not the current user's.
        rule.waitUntil(10_000) { ChatViewModel.getInstance().getCurrentMessages().any { it.content == "台灯还在吗" && it.isFromCurrentUser == false } }
        rule.onAllNodesWithText("台灯还在吗")[0].assertExists()
    }

    @Test
    fun deletingAConversationTakesItOffTheList() {
        conversationWith("还能便宜点吗")
        receiver.use()
        show(MessageScreen())
        waitForText("还能便宜点吗")
        rule.onNodeWithText("还能便宜点吗").performTouchInput { longClick() }
        // The dialog's buttons: cancel, then confirm.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[1].performClick()
        // Waits until the row is gone before asking the server.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("还能便宜点吗").fetchSemanticsNodes().isEmpty() }
        val left = receiver.act { ApiService.getConversationList().getOrThrow().data!! }
        // The server no longer lists a conversation with the sender for the receiver.
        assertTrue(left.none { it.otherUserId == sender.id })
    }

    @Test
    fun aMessageThatFailsToSendIsKeptAsFailedUntilARetrySendsIt() {
        val conversationId = conversationWith("在吗")
        val viewModel = ChatViewModel.getInstance()
        // Opens the view model's session for the receiver and item before the send and the retry
        // below use it.
        viewModel.ensureSession(ChatSessionInfo(itemId.toInt(), receiver.id, receiver.nickname, "", 0, 0))
        runBlocking {
            // A token the server rejects, so the send below fails.
            TokenManager.saveLoginInfo("expired-token", User(sender.id.toLong(), sender.phone))
            // onError does nothing, so the failed message stays only as the view model's one
            // message.
            sendMessageAndUpdateList(conversationId, "明天见", "TEXT", "", "", onSuccess = { m ->
                viewModel.updateMessages { updateOrAddMessage(it, m) }
            }, onError = {})
        }
        // single() also shows that the failed send added exactly one message.
        val failed = viewModel.getCurrentMessages().single()
        assertEquals("FAILED", failed.status)

        sender.use()
        // retryMessageAction returns the action, which is run at once inside this blocking scope.
        runBlocking { retryMessageAction(this, failed, viewModel)() }
        // Still one message: the retry replaced the failed one.
        val sent = viewModel.getCurrentMessages().single()
        assertEquals("明天见", sent.content)
        assertTrue(sender.act { ApiService.getChatMessages(conversationId).getOrThrow().data!!.messages }.any { it.messageId == sent.messageId })
        // The same message again replaces it rather than adding a second one.
        assertEquals(listOf(sent.copy(content = "x")), updateOrAddMessage(listOf(sent), sent.copy(content = "x")))
    }

    @Test
    fun theListLeavesOutConversationsWithoutMessagesAndARejectedTokenLogsOut() = runBlocking {
        // A new instance rather than a shared one, so it holds no conversations from other tests.
        val viewModel = MessageViewModel()
        val otherItem = receiver.publish("空会话的物品")
        // A conversation built on a second item, with no message sent in it.
        val empty = sender.act { ApiService.buildChat(receiver.id, otherItem).getOrThrow().data!!.conversationId }
        val withMessage = conversationWith("你好")
        sender.act { viewModel.loadConversations() }
        val ids = viewModel.conversations.value.map { it.conversationId }
        assertTrue(withMessage in ids)
        assertFalse(empty in ids)

        TokenManager.saveLoginInfo("expired-token", User(sender.id.toLong(), sender.phone))
        viewModel.loadConversations()
        // The server's refusal reaches the view model's error.
        assertEquals("token无效", viewModel.error.value)
        assertFalse(TokenManager.isUserLoggedIn())
    }
}
