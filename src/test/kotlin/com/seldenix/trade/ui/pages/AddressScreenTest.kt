/*
 * UI tests of AddressScreen against the stub backend, plus two helpers that other tests in this
 * package reuse. logInFreshUser registers a random phone and resets the shared add-address view
 * model; deviceAt grants location permission and fakes a GPS fix through Robolectric's shadows.
 * One test fills a new address from the faked location, finds it in the list and deletes it. The
 * other denies location, dismisses the settings dialog and saves a typed address. Each test logs
 * in fresh first, so the list starts empty and the server's address list can be asserted exactly.
 */
package com.seldenix.trade.ui.pages

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

/**
 * Logs a fresh phone in against the stub server, so each test starts with no address. The held
 * LocationService gets this test's Application, as TestApp does for storage.
 */
internal fun logInFreshUser() = runBlocking {
    LocationServiceInstance.instance.initialize(RuntimeEnvironment.getApplication())
    // The prefix 137 plus an eight-digit suffix gives eleven digits, e.g. 137 + 12345678;
    // nextInt's upper bound is exclusive, so the suffix always has eight digits.
    val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
    Repository.sendCode(phone).getOrThrow()
    // The code is read back from the stub backend instead of an SMS; the !! fails the test if
    // sendCode left no code for this phone.
    val data = Repository.login(phone, TestApp.backend.lastCode(phone)!!).getOrThrow()
    // Saving the token and user makes the screens and the ApiService calls in these tests act as
    // the new user.
    TokenManager.saveLoginInfo(data.token, data.user)
    // The view model is one shared instance, so without this reset form values filled by a
    // previous test would carry over.
    AddAddressViewModel.getInstance().reset()
}

private val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** Grants location and puts the device at [lat], [lng]. */
internal fun deviceAt(lat: Double, lng: Double) {
    val app = RuntimeEnvironment.getApplication()
    // Both fine and coarse are granted, so the page passes whichever of the two it checks.
    shadowOf(app).grantPermissions(*locationPermissions)
    val fix = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        // The fix is stamped with the current time; left at 0 it would date from the epoch.
        time = System.currentTimeMillis()
    }
    val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    // Location and the GPS provider are both switched on before the fix is delivered through that
    // provider.
    locationManager.setLocationEnabled(true)
    locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    locationManager.simulateLocation(fix)
}

@RunWith(RobolectricTestRunner::class)
class AddressScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun showAddressList() {
        // Runs before each test, so every test starts logged in as a user with no saved address.
        logInFreshUser()
    }

    /**
     * Polls the semantics tree for up to 10 seconds, since the list and form load from the stub
     * server; with substring true a node only has to contain the text.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Fields are picked by position among the nodes that accept text, so the indexes follow the
     * form's order: in these tests 0 takes the name, 1 the district, 2 the street and 3 the house
     * number.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    @Test
    fun anAddressFilledFromTheDeviceLocationIsListedAndDeletingItRemovesIt() {
        // Beside Shenzhen Bay Park in the stand-in's place data.
        deviceAt(22.5110, 113.9470)
        rule.setContent { SwapTradeTheme { Navigator(AddressScreen()) } }
        // The empty-list text shows the new user's list has loaded before an address is added.
        waitForText("暂无收货地址")
        rule.onNodeWithText("新增收货地址").performClick()

        // The region and the street come from the location; name and house number are typed.
        waitForText("南山区")
        field(0).performTextInput("李四")
        field(3).performTextInput("3栋3层")
        rule.onNodeWithText("确认").performClick()

        // The listed line joins the located province, city, district and street with the typed
        // house number.
        waitForText("广东省深圳市南山区滨海大道与望海路交汇处3栋3层")
        rule.onNodeWithText("李四先生").assertExists()
        // The delete icon opens a confirmation, and 删除 in it carries out the delete.
        rule.onNodeWithContentDescription("删除地址").performClick()
        rule.onNodeWithText("删除").performClick()
        waitForText("暂无收货地址")
        // Checks the server as well as the screen: the user's address list must now be empty.
        assertEquals(emptyList<Any>(), runBlocking { ApiService.getAddressList().getOrThrow().data!!.addresses })
    }

    @Test
    fun withLocationDeniedTheSettingsDialogShowsAndATypedAddressStillSaves() {
        val app = RuntimeEnvironment.getApplication()
        // Denied up front, the opposite of what deviceAt does, so the page's request will fail.
        shadowOf(app).denyPermissions(*locationPermissions)
        rule.setContent { SwapTradeTheme { Navigator(AddressScreen()) } }
        waitForText("暂无收货地址")
        rule.onNodeWithText("新增收货地址").performClick()

        // The page asks; the user refuses for good (no rationale), so it points to the settings.
        rule.waitUntil(10_000) { shadowOf(rule.activity).lastRequestedPermission != null }
        val request = shadowOf(rule.activity).lastRequestedPermission
        // Robolectric records the request without answering it, so the test answers it itself,
        // with every requested permission denied.
        rule.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        waitForText("需要定位权限")
        // 稍后 dismisses the dialog and leaves the form open for typing.
        rule.onNodeWithText("稍后").performClick()

        field(0).performTextInput("王五")
        // With no location, the district and street are typed into fields 1 and 2 by hand.
        field(1).performTextInput("福田区")
        field(2).performTextInput("福华路")
        rule.onNodeWithText("确认").performClick()

        // Without a located region the page saves its default province and city.
        waitForText("广东深圳福田区福华路")
        // single() also asserts that the fresh user ends up with exactly one address.
        val saved = runBlocking { ApiService.getAddressList().getOrThrow().data!!.addresses }.single()
        // The typed name 王五 is stored as 王五先生, so the suffix is added before the address is saved
        // on the server.
        assertEquals("王五先生", saved.contactName)
    }
}
