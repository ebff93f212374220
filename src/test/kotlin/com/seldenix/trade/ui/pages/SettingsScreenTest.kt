/*
 * Tests the settings and about screens: an avatar picked from the gallery is uploaded and saved
 * for the user, and the update check shows its dialog only for a newer version and opens the
 * download in a WebView. Setup logs in a fresh user. The avatar test compares the bytes the server
 * serves with the local file. The about test republishes versions on TestApp.backend between
 * checks, then calls the WebView client's callbacks by hand and presses back.
 */
package com.seldenix.trade.ui.pages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.descendants
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.VersionInfo
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.getAppVersion
import com.seldenix.trade.ui.theme.SwapTradeTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun logIn() = runBlocking {
        val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
        Repository.sendCode(phone)
        val data = Repository.login(phone, TestApp.backend.lastCode(phone)!!).getOrThrow()
        TokenManager.saveLoginInfo(data.token, data.user)
    }

    private fun waitForText(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun avatarPickedFromTheGalleryIsUploadedAndBecomesTheUsersAvatar() {
        // Writes the 64 bytes 0 to 63; since the server must later return exactly these bytes, the
        // picked file is expected to be uploaded unchanged.
        val photo = File(rule.activity.cacheDir, "avatar.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        rule.setContent { SwapTradeTheme { Navigator(SettingsScreen()) } }
        rule.onNodeWithText("更新头像").performClick()
        rule.onNodeWithText("从相册选择").performClick()
        rule.waitForIdle()
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // A single pick comes back as the intent's data URI, not as ClipData.
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        waitForText("头像更新成功")
        // After success, the user saved in TokenManager carries the new avatar URL.
        val avatarUrl = TokenManager.getCurrentUser()?.avatarUrl!!
        assertArrayEquals(photo.readBytes(), URL(avatarUrl).readBytes())
    }

    @Test
    fun aboutShowsTheUpdateDialogOnlyWhenTheServerHoldsANewerVersion() {
        val (current, code) = getAppVersion()
        // Publishing the app's own version name and code makes the server's latest equal the
        // installed one.
        TestApp.backend.publishVersion("android", VersionInfo(current, code, code))
        rule.setContent { SwapTradeTheme { Navigator(AboutScreen()) } }
        // No button is tapped before this wait, so entering AboutScreen runs a check on its own.
        waitForText("已是最新版本")
        assertTrue(rule.onAllNodesWithText("立即更新").fetchSemanticsNodes().isEmpty())

        val download = "https://tradely.example/app-9.0.0.apk"
        // Code 900 is a newer version, which comes with a message and a download URL.
        TestApp.backend.publishVersion("android", VersionInfo("9.0.0", 900, code, updateMessage = "新的交换流程", downloadUrl = download))
        rule.onNodeWithText("检查更新").performClick()
        waitForText("发现新版本 v9.0.0")
        rule.onNodeWithText("新的交换流程").assertExists()
        // "稍后更新" closes the dialog without opening anything.
        rule.onNodeWithText("稍后更新").performClick()
        assertTrue(rule.onAllNodesWithText("立即更新").fetchSemanticsNodes().isEmpty())

        // Updating opens the download in the app's web page.
        rule.onNodeWithText("检查更新").performClick()
        waitForText("立即更新")
        rule.onNodeWithText("立即更新").performClick()
        // The WebView is a classic View inside the Compose hierarchy, so it is looked up through
        // the view tree rather than semantics.
        rule.waitUntil(10_000) { webView() != null }
        rule.waitForIdle()
        val web = webView()!!
        // The shadow records the last URL passed to the WebView to load.
        assertEquals(download, shadowOf(web).lastLoadedUrl)

        // The main frame fails, and the WebView then finishes its error page: the failure stays shown.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(download)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // The client callbacks run on the UI thread, where the WebView lives.
        rule.runOnUiThread {
            shadowOf(web).webViewClient.onReceivedError(web, request, error)
            shadowOf(web).webViewClient.onPageFinished(web, download)
        }
        rule.onNodeWithText("点击重试", substring = true).assertExists()

        // Back from the page ends the WebView.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        // wasDestroyCalled checks that WebView.destroy() ran when the page was left.
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    /**
     * Returns the first WebView anywhere under the decor view, or null before one has been added.
     */
    private fun webView() = (rule.activity.window.decorView as ViewGroup).descendants.filterIsInstance<WebView>().firstOrNull()
}
