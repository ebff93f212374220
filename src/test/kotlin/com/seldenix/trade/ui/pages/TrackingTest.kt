/*
 * Tests the exchange tracking, logistics, appeal and review screens for one blind-box exchange
 * between two Trader objects. JUnit creates a new test instance per test, and Kotlin runs the
 * property initializers and the init block in declaration order, so each test starts with fresh
 * traders and an accepted exchange. ship and shipAndReceive move that exchange further through API
 * calls. Each UI test then calls use() on one trader, shows a screen through show and asserts both
 * on screen and against the server.
 */
package com.seldenix.trade.ui.pages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.Velocity
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.model.ShipRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.AppealViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** An exchange accepted through the stub server: the sender's box for the receiver's box. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val sender = Trader()
    private val receiver = Trader()
    /**
     * Declared above init, so sent already exists when init sends the exchange request.
     */
    private val sent = sender.publish("寄出的盲盒", blindBox = true)
    private val senderAddress = sender.addAddress()

    init {
        val theirs = receiver.publish("对方的盲盒", blindBox = true)
        sender.act { ApiService.exchangeBlindBox(sent.toInt(), theirs.toInt(), 0).getOrThrow() }
        // single() requires the receiver to see exactly one exchange, the one just sent.
        val exchange = receiver.act { ApiService.getBlindBoxExchangeList(true).getOrThrow().data!!.single() }
        val address = receiver.addAddress()
        // Accepting with the receiver's new address ends setup: every test starts from an accepted
        // exchange.
        receiver.act { ApiService.acceptBlindBoxExchange(exchange.id, address.toInt()).getOrThrow() }
    }

    /**
     * CurrentScreen renders the navigator's top screen.
     */
    private fun show(screen: Screen) = rule.setContent { SwapTradeTheme { Navigator(screen) { CurrentScreen() } } }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Matches only clickable nodes with exactly this text, so plain labels with the same words are
     * skipped.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    private fun ship() = sender.act {
        // The pickup window and the carrier code are fixed. Because of the also-check, a reply
        // with success false fails the test with the server's message even when the call itself
        // did not fail.
        ApiService.ship(ShipRequest(sent.toInt(), senderAddress.toInt(), 1, "2030-01-01 09:00:00", "2030-01-01 12:00:00", shipperCode = "SF", remark = ""))
            .getOrThrow().also { assertTrue(it.message, it.success) }
    }

    /**
     * Shipping and then confirming receipt bring the exchange to the stage that the logistics and
     * review tests need.
     */
    private fun shipAndReceive() {
        ship()
        receiver.act { ApiService.confirmReceipt(sent.toInt()).getOrThrow() }
    }

    @Test
    fun shippingAnItemShowsItInTheOtherSidesReceivingTab() {
        sender.use()
        show(ExchangeTrackingScreen())
        waitForText("寄出的盲盒")
        click("预约发货")
        waitForText("文三路1号")
        click("预约上门取件")
        click("确认")
        // "运输中" showing confirms that shipping went through on screen.
        waitForText("运输中")

        receiver.use()
        val receiving = receiver.act { ApiService.getReceivingExchangeTrackingList().getOrThrow().data!!.logisticsList }
        // The receiver's list must hold exactly one entry, for the sent item.
        assertEquals(listOf(sent), receiving.map { it.itemId })
    }

    @Test
    fun confirmingReceiptMovesTheExchangeToCompleted() {
        ship()
        receiver.use()
        show(ExchangeTrackingScreen())
        click("待收货")
        waitForText("寄出的盲盒")
        click("签署确认收货")
        // Several clickable nodes read exactly "确认收货" at this point; the first one is tapped.
        rule.onAllNodes(hasText("确认收货") and hasClickAction())[0].performClick()
        click("已完成")
        waitForText("寄出的盲盒")
        rule.onNodeWithText("查看物流").assertExists()
    }

    @Test
    fun theLogisticsPageListsTheTracksNewestFirst() {
        shipAndReceive()
        receiver.use()
        show(LogisticsDetailScreen(sent.toInt()))
        waitForText("收件人已确认收货")
        // Compares top edges in root coordinates, where a smaller top is higher on screen, so the
        // asserted order is receipt, then pickup booked, then exchange reached.
        val top = { text: String -> rule.onNodeWithText(text, substring = true).getBoundsInRoot().top }
        assertTrue(top("收件人已确认收货") < top("已预约上门取件"))
        assertTrue(top("已预约上门取件") < top("交换已达成"))
    }

    @Test
    fun theLogisticsScrollConnectionLeavesScrollAndFlingToTheInnerListFirst() = runBlocking {
        // runBlocking is needed because onPreFling is a suspend function.
        val connection = LogisticsDetailNestedScrollConnection()
        // Pre-scroll of -40 and pre-fling of -900 both return zero, consuming nothing, so the
        // inner list gets the whole amount first.
        assertEquals(Offset.Zero, connection.onPreScroll(Offset(0f, -40f), NestedScrollSource.UserInput))
        assertEquals(Velocity.Zero, connection.onPreFling(Velocity(0f, -900f)))
    }

    @Test
    fun anAppealSubmittedIsListedWithItsStatus() {
        ship()
        receiver.use()
        show(AppealManagementScreen())
        click("发起申诉")
        waitForText("寄出的盲盒")
        // The item's name sits inside a longer row label, so a substring match is used.
        rule.onNodeWithText("寄出的盲盒", substring = true).performClick()
        click("下一步")
        rule.onNode(hasSetTextAction()).performTextInput("收到的物品与描述不符")
        val photo = File(rule.activity.cacheDir, "evidence.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        click("添加")
        rule.onNodeWithText("从相册选择").performClick()
        rule.waitForIdle()
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Waits until the picked file is in the view model before submitting.
        rule.waitUntil(10_000) { AppealViewModel.getInstance().selectedImages.value.isNotEmpty() }
        click("提交申诉")
        waitForText("待处理")
        rule.onNodeWithText("收到的物品与描述不符").assertExists()
        // The server keeps the uploaded copies of the picked picture, not the phone's own paths.
        val stored = receiver.act { ApiService.fetchUserAppeals().getOrThrow().data!! }.single().imageUrls
        // Exactly one image is stored; its URL must start with "http" and serve the same bytes as
        // the local file.
        assertEquals(listOf(true to photo.readBytes().toList()), stored.map { it.startsWith("http") to URL(it).readBytes().toList() })
    }

    @Test
    fun aSupplementAskedForByTheOperatorIsSentFromTheListAndKept() {
        ship()
        val appeal = receiver.act {
            val logistics = ApiService.getReceivingExchangeTrackingList().getOrThrow().data!!.logisticsList.single()
            ApiService.submitAppeal(logistics.id.toInt(), "少了一件", null).getOrThrow()
            ApiService.fetchUserAppeals().getOrThrow().data!!.single()
        }
        // The backend asks for a supplement on this appeal, which makes the list offer "点击补充".
        TestApp.backend.askSupplement(appeal.id, "请补充开箱照片")
        show(AppealManagementScreen())
        waitForText("点击补充")
        rule.onNodeWithText("点击补充", substring = true).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("外包装破损，附开箱说明")
        click("提交申诉")
        waitForText("待处理")
        val kept = receiver.act { ApiService.fetchUserAppeals().getOrThrow().data!! }.single()
        // After resubmitting, the status is back to PENDING and the reason is replaced by the new
        // text.
        assertEquals(listOf("PENDING", "外包装破损，附开箱说明"), listOf(kept.status, kept.reason))
    }

    @Test
    fun aReviewSubmittedLeavesThePendingList() {
        shipAndReceive()
        receiver.use()
        show(EvaluationListScreen())
        waitForText("寄出的盲盒")
        rule.onNodeWithText("寄出的盲盒").performClick()
        click("提交评价")
        // The empty-state text appears once the only pending review is gone.
        waitForText("暂无待评价的交易")
        val lists = receiver.act { ApiService.getEvaluations().getOrThrow().data!! }
        // The reviewed item shows up among the completed reviews by its item id.
        assertEquals(listOf(sent.toInt()), lists.completedReviews.map { it.itemId })
    }
}
