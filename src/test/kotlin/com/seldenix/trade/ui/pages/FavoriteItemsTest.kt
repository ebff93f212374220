/*
 * Checks favoriting from ItemDetailPage: a logged-in user's favorite shows in FavoriteItemsScreen
 * and removing it empties the list, while a logged-out tap leads to the login screen. Each test
 * logs out afterwards.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.ui.theme.SwapTradeTheme
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteItemsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Set by show's content lambda, so a test can push screens once content is composed.
     */
    private lateinit var navigator: Navigator

    private fun show(screen: Screen) =
        rule.setContent { SwapTradeTheme { Navigator(screen) { navigator = it; CurrentScreen() } } }

    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @After
    fun signOut() = logOut()

    @Test
    fun favoritingShowsInTheFavoritesListAndRemovingTakesItOut() {
        // A seeded account, which owns no seeded item such as the keyboard.
        logInAs("13800000002")
        show(ItemDetailPage(seededItemId("机械键盘")))
        waitFor("用了半年，键帽无磨损，附原装线")
        rule.onNodeWithContentDescription("收藏").performClick()
        // The description turning to 取消收藏 shows the server took the favorite.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("取消收藏").fetchSemanticsNodes().isNotEmpty() }

        // Pushed on the UI thread, above the item page.
        rule.runOnUiThread { navigator.push(FavoriteItemsScreen()) }
        waitFor("机械键盘 87键 茶轴")
        // 取消收藏 in the list takes the item out, leaving the empty text.
        rule.onNodeWithText("取消收藏").performClick()
        waitFor("暂无收藏")
    }

    @Test
    fun favoritingWhileLoggedOutOpensLogin() {
        // Logs out first, since an earlier test may have left a user logged in.
        logOut()
        show(ItemDetailPage(seededItemId("帆布托特包")))
        waitFor("米白色，仅背过两次")
        // Logged out the favorite flag cannot be read, so the star keeps the last item's state.
        rule.onNode(hasContentDescription("收藏", substring = true)).performClick()
        waitFor("注册/登录")
    }
}
