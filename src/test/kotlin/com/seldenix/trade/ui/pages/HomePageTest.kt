/*
 * Checks HomeScreen's feed from the stub backend: a keyword, a category, a province and city, and
 * the blind-box category each narrow it, and tapping a card opens the item's detail. Before each
 * test the backend and the shared view model are reset and the seeded keyboard must show.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun showHome() {
        // Items that other tests published would come first and push the seeded ones below the screen.
        TestApp.backend.reset()
        // The shared view model is reset too, so filters and feed from earlier tests do not carry
        // over.
        HomePageViewModel.reset()
        rule.setContent { SwapTradeTheme { Navigator(HomeScreen()) } }
        // Waiting for a seeded item ensures the first page has loaded before the test starts.
        waitFor("机械键盘 87键 茶轴")
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { shown(text) }
    /** The sheet's choice, not a card that shows the same word. */
    private fun sheetChoice(text: String) = rule.onAllNodesWithText(text).onLast().performClick()
    private fun waitGone(text: String) = rule.waitUntil(10_000) { !shown(text) }

    @Test
    fun feedListsTheServersItemsAndAKeywordNarrowsIt() {
        waitFor("帆布托特包")
        // onNode needs exactly one match, so the search box is the home screen's only text field.
        rule.onNode(hasSetTextAction()).performTextInput("托特")
        // Waiting for the keyboard to go shows the feed was filtered, not only that the bag is
        // still there.
        waitGone("机械键盘 87键 茶轴")
        waitFor("帆布托特包")
    }

    @Test
    fun aCategoryAndARegionNarrowTheFeed() {
        rule.onNodeWithText("筛选").performClick()
        sheetChoice("服饰鞋包")
        rule.onNodeWithText("确定").performClick()
        waitGone("机械键盘 87键 茶轴")
        waitFor("帆布托特包")

        rule.onNodeWithText("筛选").performClick()
        // 全部 clears the category picked earlier, so only the region narrows the feed.
        sheetChoice("全部")
        sheetChoice("广东省")
        // The province's cities appear only after it is chosen.
        waitFor("深圳市")
        sheetChoice("深圳市")
        rule.onNodeWithText("确定").performClick()
        waitGone("帆布托特包")
        // The region filter keeps the keyboard and drops the bag.
        waitFor("机械键盘 87键 茶轴")
    }

    @Test
    fun theBlindBoxCategoryListsOnlyBlindBoxes() {
        rule.onNodeWithText("筛选").performClick()
        sheetChoice("神秘盲盒")
        rule.onNodeWithText("确定").performClick()
        waitGone("机械键盘 87键 茶轴")
        waitGone("帆布托特包")
        // A blind box's title is masked on its card.
        waitFor("盲盒*****")
    }

    @Test
    fun tappingAnItemOpensItsDetail() {
        rule.onNodeWithText("机械键盘 87键 茶轴").performClick()
        waitFor("物品详情")
        waitFor("用了半年，键帽无磨损，附原装线")
        // The detail page shows both the description and what the owner wants in exchange.
        waitFor("想换：换蓝牙音箱或耳机")
    }
}
