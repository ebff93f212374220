/*
 * Exchange flows between two Traders, sender and receiver, against the stub backend: act runs a
 * block of ApiService calls for that trader and returns its value, and use is called before
 * showing screens as that trader. Tests either drive the chat request, the blind-box inbox and the
 * item page through the UI, or call page functions such as confirmExchange and loadItemDetails
 * directly, then read statuses through ApiService from each side. show keeps the Navigator, so a
 * test can replace or pop screens on the UI thread.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ChatMessage
import com.seldenix.trade.data.model.buildChatMessageRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel
import com.seldenix.trade.ui.viewmodel.ChatSessionInfo
import com.seldenix.trade.ui.viewmodel.BlindBoxExchangeDetailKey
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import com.seldenix.trade.ui.viewmodel.ItemDetailViewModel
import com.seldenix.trade.ui.viewmodel.MyBoxDetailViewModel
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExchangesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own pair of
     * Traders.
     */
    private val sender = Trader()
    private val receiver = Trader()
    /**
     * Assigned inside show's content lambda, so it is only set once setContent has composed.
     */
    private lateinit var navigator: Navigator

    private fun show(screen: Screen) =
        rule.setContent { SwapTradeTheme { Navigator(screen) { navigator = it; CurrentScreen() } } }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Requiring a click action picks the button and not a label that shares its text.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    /** The sender's exchange request, in chat, of [mine] for the receiver's [theirs], as the receiver sees it. */
    private fun request(mine: Long, theirs: Long): ChatMessage {
        // As the sender: a chat about the receiver's item, then an EXCHANGE_REQUEST message
        // carrying both item ids as strings.
        val conversationId = sender.act {
            val id = ApiService.buildChat(receiver.id, theirs).getOrThrow().data!!.conversationId
            ApiService.sendChatMessage(buildChatMessageRequest(id, "物品信息", "EXCHANGE_REQUEST", "$mine", "$theirs")).getOrThrow()
            id
        }
        // Read back as the receiver; last() takes the newest message, which is the request just
        // sent.
        return receiver.act { ApiService.getChatMessages(conversationId).getOrThrow().data!!.messages.last() }
    }

    private fun statusFor(trader: Trader, message: ChatMessage) =
        trader.act { ApiService.getChatMessages(message.conversationId).getOrThrow().data!!.messages.single { it.messageId == message.messageId }.status }

    @Test
    fun anExchangeRequestAcceptedWithAnAddressEndsAcceptedOnBothSides() {
        val lamp = receiver.publish("旧台灯")
        val book = sender.publish("旧书一本")
        receiver.addAddress()
        sender.use()
        // As the sender, opening the chat on the receiver's lamp with the book as the offered item
        // sends the request.
        show(ChatScreen(lamp.toInt(), receiver.id, receiver.nickname, "", exchangeItemId = book.toInt()))
        // A null status means the request has not been answered yet.
        rule.waitUntil(10_000) { ChatViewModel.getInstance().getCurrentMessages().any { it.type == "EXCHANGE_REQUEST" && it.status == null } }
        val request = ChatViewModel.getInstance().getCurrentMessages().single { it.type == "EXCHANGE_REQUEST" }

        receiver.use()
        // replaceAll swaps in the receiver's view of the same conversation; navigator changes run
        // on the UI thread.
        rule.runOnUiThread { navigator.replaceAll(ChatScreen(lamp.toInt(), sender.id, sender.nickname, "")) }
        waitForText("对方想与你交换")
        click("同意")
        // Accepting asks for an address, and the receiver's saved address is offered for picking.
        waitForText("文三路1号")
        rule.onNodeWithText("文三路1号", substring = true).performClick()
        click("确认同意")
        waitForText("已同意交换")

        assertEquals("EXCHANGE_ACCEPT", statusFor(sender, request))
        // Both sides must read the same accepted status from the server.
        assertEquals("EXCHANGE_ACCEPT", statusFor(receiver, request))
        // Acceptance also puts the sender's book in the sender's exchange tracking list.
        assertTrue(sender.act { ApiService.getExchangeTrackingList().getOrThrow().data!!.logisticsList }.any { it.itemId == book })
    }

    @Test
    fun aRejectedRequestEndsRejectedAndAnAcceptWithoutAnAddressIsRefused() {
        val viewModel = ChatViewModel.getInstance()
        val rejected = request(sender.publish("旧雨伞"), receiver.publish("旧水壶"))
        // The shared ChatViewModel is given a session and the request directly, with no chat
        // screen shown.
        viewModel.ensureSession(ChatSessionInfo(0, sender.id, sender.nickname, "", 0, 0))
        viewModel.setMessages(listOf(rejected))
        // The reject action runs as the receiver, inside runBlocking's scope, without pressing any
        // button.
        receiver.act { runBlocking { RejectExchangeRequestAction(this, rejected, viewModel)() } }
        assertEquals("EXCHANGE_REJECT", viewModel.getCurrentMessages().single().status)
        // The view model's copy and the sender's server-side view both turn rejected.
        assertEquals("EXCHANGE_REJECT", statusFor(sender, rejected))

        // The receiver has no address: the refusal is shown and the request stays pending.
        val pending = request(sender.publish("旧围巾"), receiver.publish("旧手套"))
        viewModel.setMessages(listOf(pending))
        val error = mutableStateOf<String?>(null)
        val open = mutableStateOf(true)
        receiver.act {
            // open is passed in two places, so the single check below fails if either one is set
            // to false.
            confirmExchange(pending.messageId, mutableStateOf(false), error, mutableStateOf(null), viewModel, open, open, mutableStateOf(pending.messageId))
        }
        assertEquals("收货地址不存在", error.value)
        assertTrue(open.value)
        // On the server the request stays pending, since the refused accept never went through.
        assertEquals("PENDING", statusFor(receiver, pending))
    }

    @Test
    fun aBlindBoxRequestAcceptedAndAnotherRejectedChangeTheInbox() {
        val first = sender.publish("盲盒甲", blindBox = true)
        val second = sender.publish("盲盒乙", blindBox = true)
        val boxA = receiver.publish("盲盒丙", blindBox = true)
        val boxB = receiver.publish("盲盒丁", blindBox = true)
        sender.act {
            // The sender starts two blind-box exchanges through the API: first for boxA, second
            // for boxB.
            ApiService.exchangeBlindBox(first.toInt(), boxA.toInt(), 0).getOrThrow()
            ApiService.exchangeBlindBox(second.toInt(), boxB.toInt(), 0).getOrThrow()
        }
        receiver.addAddress()
        receiver.use()
        show(MessageScreen())
        waitForText("条盲盒互换记录")
        rule.onNodeWithText("条盲盒互换记录", substring = true).performClick()
        // Two pending requests show as two clickable 同意 buttons.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("同意") and hasClickAction()).fetchSemanticsNodes().size == 2 }

        // The assertion below shows this top card is the request for boxB, the later one.
        rule.onAllNodes(hasText("同意") and hasClickAction())[0].performClick()
        click("去选择地址")
        waitForText("文三路1号")
        rule.onNodeWithText("文三路1号", substring = true).performClick()
        click("签名同意")
        // Waits until the accepted card has lost its 同意 button, leaving one.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("同意") and hasClickAction()).fetchSemanticsNodes().size == 1 }
        click("拒绝")
        click("确认拒绝")
        // No clickable 拒绝 left means both requests have been answered.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("拒绝") and hasClickAction()).fetchSemanticsNodes().isEmpty() }

        val statuses = receiver.act { ApiService.getBlindBoxExchangeList(false).getOrThrow().data!! }
            .associate { it.targetItemId to it.status }
        // Map equality means the receiver's list names exactly these two targets, each with its
        // status.
        assertEquals(mapOf(boxB to "ACCEPTED", boxA to "REJECTED"), statuses)
        waitForText("已同意")
        waitForText("已拒绝")
    }

    @Test
    fun anExchangeAskedOnTheItemPageWithAnAddressAddedOnTheWaySendsTheRequestInChat() {
        val fan = receiver.publish("旧风扇")
        val camera = sender.publish("旧相机")
        sender.use()
        // The reset clears form values from earlier tests; deviceAt then supplies the located
        // region.
        AddAddressViewModel.getInstance().reset()
        deviceAt(22.5110, 113.9470)
        show(ItemDetailPage(fan))
        waitForText("聊一聊")
        rule.onNodeWithText("聊一聊").performClick()
        rule.waitUntil(10_000) { navigator.lastItem is ChatScreen }
        waitForText(receiver.nickname)
        // Popping back from the chat returns to the item page, where the exchange is started.
        rule.runOnUiThread { navigator.pop() }
        click("立即交换")
        waitForText("旧相机")
        rule.onNodeWithText("旧相机").performClick()
        rule.onAllNodes(hasText("立即交换") and hasClickAction()).onLast().performClick()
        // The sender has no address yet: one is added from the sheet, which is there on the way back.
        click("添加地址")
        waitForText("南山区")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("李四")
        // Name and house number go into fields 0 and 3, as in AddressScreenTest's located form.
        rule.onAllNodes(hasSetTextAction())[3].performTextInput("3栋3层")
        click("确认")
        waitForText("3栋3层")
        // The new address shows in the sheet on returning, and is picked there.
        rule.onNodeWithText("3栋3层", substring = true).performClick()
        rule.onAllNodes(hasText("立即交换") and hasClickAction()).onLast().performClick()
        click("确认")

        rule.waitUntil(10_000) { ChatViewModel.getInstance().getCurrentMessages().any { it.type == "EXCHANGE_REQUEST" && it.status == null } }
        // single also asserts that the receiver has exactly one conversation, the one this test
        // opened.
        val conversation = receiver.act { ApiService.getConversationList().getOrThrow().data!! }.single()
        val received = receiver.act { ApiService.getChatMessages(conversation.conversationId).getOrThrow().data!!.messages }
        // exchangeItemId is held as a string, so the camera's id is compared as text.
        assertTrue(received.any { it.type == "EXCHANGE_REQUEST" && it.exchangeItemId == "$camera" })
    }

    @Test
    fun mySentBlindBoxExchangeOpensWithBothItems() {
        val mine = sender.publish("盲盒戊", blindBox = true)
        val theirs = receiver.publish("盲盒己", blindBox = true)
        sender.act { ApiService.exchangeBlindBox(mine.toInt(), theirs.toInt(), 0).getOrThrow() }
        show(BoxMessageListScreen())
        waitForText("索换对方")
        // The request this user sent opens a detail page showing both boxes' titles.
        rule.onNodeWithText("索换对方", substring = true).performClick()
        waitForText("我的寄出物品详情")
        waitForText("盲盒戊")
        waitForText("盲盒己")
    }

    @Test
    fun detailsLoadOncePerKeyAndAgainAfterALoadThatEndedWithoutThem() = runBlocking {
        val mine = sender.publish("盲盒庚", blindBox = true)
        val theirs = receiver.publish("盲盒辛", blindBox = true)
        val vm = MyBoxDetailViewModel.getInstance()
        fun load(screen: MyBoxDetailScreen) =
            sender.act { loadItemDetails(vm, BlindBoxExchangeDetailKey(screen.myItemId, screen.peerItemId), screen) }
        val both = MyBoxDetailScreen(mine, theirs)
        load(both)
        assertEquals("盲盒辛", vm.peerItemDetailCompose?.title)
        assertFalse(vm.isLoadingCompose)
        vm.setItemDetail(null)
        load(both)
        // Loading the same key again after a full load leaves the cleared detail null: the load is
        // skipped.
        assertNull(vm.itemDetailCompose)

        // A side that did not load: showing the same pair again loads it again.
        val oneSide = MyBoxDetailScreen(mine, peerItemId = -1)
        load(oneSide)
        // A peer id of -1 loads no peer detail, so this load ends without both sides.
        assertNull(vm.peerItemDetailCompose)
        vm.setItemDetail(null)
        load(oneSide)
        // Because that load ended incomplete, the same key loads again and refills itemDetail.
        assertEquals("盲盒庚", vm.itemDetailCompose?.title)

        // The item page left while its detail was loading: shown again, it loads.
        val detailVm = ItemDetailViewModel.getInstance()
        // UNDISPATCHED runs loadItemDetail on this thread up to its first suspension, and cancel
        // stops it there, as if the page had been left mid-load.
        sender.act { coroutineScope { launch(start = CoroutineStart.UNDISPATCHED) { loadItemDetail(detailVm, ItemDetailPage(theirs)) }.cancel() } }
        assertNull(detailVm.itemDetail.value)
        sender.act { loadItemDetail(detailVm, ItemDetailPage(theirs)) }
        // The cancelled load left no mark, so showing the page again loads the detail.
        assertEquals("盲盒辛", detailVm.itemDetail.value?.title)
    }
}
