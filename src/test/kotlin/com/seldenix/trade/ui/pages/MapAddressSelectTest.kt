/*
 * Checks the map picker reached from AddressScreen. The new-address form offers a located address,
 * and choosing it opens the map with nearby places. Moving the map lists the places around the new
 * centre, nearest first, and choosing one fills the form's address and region. The MapView is
 * found in the activity's view tree so the test can move the camera itself.
 */
package com.seldenix.trade.ui.pages

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.descendants
import cafe.adriel.voyager.navigator.Navigator
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.seldenix.trade.ui.theme.SwapTradeTheme
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapAddressSelectTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun logIn() = logInFreshUser()

    /**
     * Finds nodes without waiting, so it can also check that a text is gone.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Top edge in root coordinates; a smaller value is higher on the page.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun movingTheMapListsTheNearbyPlacesNearestFirstAndChoosingOneFillsTheForm() {
        deviceAt(22.5110, 113.9470)
        rule.setContent { SwapTradeTheme { Navigator(AddressScreen()) } }
        rule.waitUntil(10_000) { shown("新增收货地址") }
        rule.onNodeWithText("新增收货地址").performClick()
        rule.waitUntil(10_000) { shown("滨海大道与望海路交汇处") }
        rule.onAllNodesWithText("滨海大道与望海路交汇处")[0].performClick()

        // The map opens where the form was located, with the places around it.
        rule.waitUntil(10_000) { shown("深圳湾公园") }
        // The first MapView among all views under the decor view.
        val map = (rule.activity.window.decorView as ViewGroup).descendants.filterIsInstance<MapView>().first()
        // Camera moves run on the UI thread; each centres on the given point at zoom 16.
        fun moveTo(lat: Double, lng: Double) = rule.runOnUiThread {
            map.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(LatLng(lat, lng)).zoom(16f).build()))
        }
        // The page takes the first stop for the map centring itself on the start (which it does
        // after a layout pass that does not come here), then each stop lists what is around it.
        moveTo(22.5110, 113.9470)
        moveTo(22.5440, 114.0590)
        rule.waitUntil(10_000) { shown("会展中心地铁站") }
        // The places around the old centre are no longer listed.
        assertTrue(!shown("深圳湾公园"))
        // Listed top to bottom in the order the test expects from nearest to farthest from the new
        // centre.
        assertTrue(top("市民中心") < top("深圳图书馆") && top("深圳图书馆") < top("会展中心地铁站"))

        rule.onNodeWithText("深圳图书馆").performClick()
        rule.waitUntil(10_000) { shown("福中一路2001号深圳图书馆") }
        rule.onNodeWithText("广东省深圳市福田区").assertExists()
    }
}
