/*
 * Checks AddressSearchScreen opened above the map picker and the add-address page: a keyword
 * search near Shenzhen lists matching places from the stub backend, and picking one fills the
 * shared AddAddressViewModel and brings back the add-address form.
 */
package com.seldenix.trade.ui.pages

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressSearchTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun logIn() {
        logInFreshUser()
        // Called after logInFreshUser, which has already handed the location service the
        // Application.
        LocationServiceInstance.instance.ensurePrivacyCompliance()
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aKeywordFindsTheMatchingPlacesAndChoosingOneFillsTheAddAddressForm() {
        // The same shared instance the screens use, so its fields can be read once a place is
        // picked.
        val viewModel = AddAddressViewModel.getInstance()
        // Opened from the map picker, above the add-address page it returns to.
        val stack = listOf(
            AddressScreen(),
            AddAddressScreen(onAddressCreated = {}),
            MapAddressSelectScreen(onAddressSelected = viewModel::updateAddressInfo, initialLatitude = 22.5434, initialLongitude = 114.0595),
            AddressSearchScreen("图书馆", "深圳市", 22.5434, 114.0595, viewModel::updateAddressInfo)
        )
        // The list becomes the back stack, with the search screen on top.
        rule.setContent { SwapTradeTheme { Navigator(stack) } }

        rule.waitUntil(10_000) { shown("深圳图书馆") }
        listOf("广州图书馆", "国家图书馆").forEach { rule.onNodeWithText(it).assertExists() }
        // A place without the keyword must not appear, which shows the results are filtered and
        // not the whole place list.
        assertEquals(false, shown("南山书城"))

        rule.onNodeWithText("深圳图书馆").performClick()
        // The chosen place's full address together with 确认 shows the add-address form is back and
        // filled.
        rule.waitUntil(10_000) { shown("福中一路2001号深圳图书馆") }
        rule.onNodeWithText("确认").assertExists()
        // The district reached the view model through updateAddressInfo, not only the text on
        // screen.
        assertEquals("福田区", viewModel.district)
    }
}
