/*
 * Tests the publish screen end to end and defines two helpers that other test files in this
 * package use: logInNewUser and BelowScreen. Setup logs in a fresh user, clears the
 * PublishPageViewModel form and shows PublishScreen above BelowScreen, so a publish that closes
 * the screen reveals "下面的页面". Image picking and capture go through Robolectric's shadow activity:
 * the test reads the intent the screen started and delivers a result to it. After publishing, the
 * item is read back from the server and its fields and image sizes are compared.
 */
package com.seldenix.trade.ui.pages

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.SwapTradeTheme
import com.seldenix.trade.ui.viewmodel.PublishPageViewModel
import java.io.File
import java.net.URL
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

/** Logs a new phone in against the stub server, as the login page would. */
fun logInNewUser(): String = runBlocking {
    // "137" plus an 8-digit random value gives an 11-digit phone, so each call will almost
    // certainly register a different account.
    val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
    // getOrThrow makes a failed send fail the test before any code is looked up.
    Repository.sendCode(phone).getOrThrow()
    val data = Repository.login(phone, TestApp.backend.lastCode(phone)!!).getOrThrow()
    TokenManager.saveLoginInfo(data.token, data.user)
    // Returns the phone; MyPublishedItemsTest ignores it.
    phone
}

/** The screen below the one under test, so that closing it shows something. */
object BelowScreen : Screen {
    @Composable
    override fun Content() = Text("下面的页面")
}

@RunWith(RobolectricTestRunner::class)
class PublishScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val viewModel = PublishPageViewModel.getInstance()

    @Before
    fun showPublishScreen() {
        logInNewUser()
        // The form is cleared before the screen is shown, so no title or images from an earlier
        // test carry over.
        viewModel.clearForm()
        rule.setContent { SwapTradeTheme { Navigator(listOf(BelowScreen, PublishScreen())) } }
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        // Drains Robolectric's main looper on each poll, so tasks posted to it run while the test
        // waits.
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Opens a row's sheet, taps [choices] in turn and confirms. */
    private fun choose(row: String, vararg choices: String) {
        rule.onNodeWithText(row).performScrollTo().performClick()
        // Each choice is waited for, since the sheet may show options only after an earlier tap,
        // such as the city after the province. onLast then taps the last of all nodes bearing that
        // text.
        choices.forEach { waitFor(it); rule.onAllNodesWithText(it).onLast().performClick() }
        rule.onNodeWithText("确定").performClick()
        rule.waitForIdle()
    }

    /**
     * Takes the last node of the collection; on an empty collection the index is -1 and get fails.
     */
    private fun androidx.compose.ui.test.SemanticsNodeInteractionCollection.onLast() =
        get(fetchSemanticsNodes().size - 1)

    /** Two pictures of different sizes, as files a gallery would hand out. */
    private fun galleryPictures(): List<File> = listOf(40 to 30, 24 to 48).mapIndexed { i, (w, h) ->
        val image = java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB)
        File(rule.activity.filesDir, "gallery_$i.png").also { javax.imageio.ImageIO.write(image, "png", it) }
    }

    @Test
    fun publishingWithTwoGalleryImagesListsTheItemWithBothImages() {
        val pictures = galleryPictures()
        rule.onNodeWithText("添加").performClick()
        rule.onNodeWithText("从相册选择").performClick()
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        // The shadow captures the picker launch instead of opening a real picker; the action must
        // be ACTION_OPEN_DOCUMENT.
        val pick = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val result = Intent().apply {
            // A multi-pick result carries ClipData with one item per file, in the order
            // pictures[0], then pictures[1].
            clipData = ClipData.newRawUri(null, Uri.fromFile(pictures[0])).apply { addItem(ClipData.Item(Uri.fromFile(pictures[1]))) }
        }
        activity.receiveResult(pick.intent, Activity.RESULT_OK, result)
        // Images reach the view model asynchronously, so the test waits for both before filling
        // the form.
        rule.waitUntil(10_000) { viewModel.selectedImages.size == 2 }

        val title = "台灯" + Random.nextInt(100_000)
        // Each field is matched by its label text together with the set-text action.
        rule.onNode(hasSetTextAction() and hasText("标题")).performTextInput(title)
        rule.onNode(hasSetTextAction() and hasText("描述")).performTextInput("护眼台灯，九成新")
        rule.onNode(hasSetTextAction() and hasText("数量")).performTextInput("2")
        choose("单位", "个")
        choose("分类", "数码电子")
        // Province, then city, are tapped in one sheet before it is confirmed.
        choose("地区", "浙江省", "杭州市")
        choose("保质期", "30天")
        rule.onNodeWithText("发布").performClick()

        // A successful publish closes the screen and reveals BelowScreen.
        waitFor("下面的页面")
        // Success also resets the form: empty title and no images.
        assertEquals("", viewModel.title)
        assertTrue(viewModel.selectedImages.isEmpty())
        val item = runBlocking { ApiService.getMyPublishedItems().getOrThrow().data!!.items!! }.single { it.title == title }
        // The server dates the shelf life from the day of publishing.
        assertEquals(listOf(330100, 1, "个", LocalDate.now().plusDays(30).toString()), listOf(item.regionId, item.categoryId, item.unit, item.expiryDate))
        // Each URL serves the uploaded picture, as compressed before the upload, at its own size.
        assertEquals(listOf(40 to 30, 24 to 48), item.imageUrls.map { url ->
            val bytes = URL(url).readBytes()
            // inJustDecodeBounds reads only the width and height, without decoding any pixels; the
            // URLs are expected in upload order.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            bounds.outWidth to bounds.outHeight
        })
    }

    @Test
    fun aPhotoTakenWithTheCameraIsConfirmedIntoTheForm() {
        // Granting the camera permission up front lets the capture path start from the tap.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithText("添加").performClick()
        rule.onNodeWithText("拍照").performClick()
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        val capture = activity.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes into the file behind the FileProvider URI it was given.
        val output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The photo is written to a file under cacheDir named after the URI's last path segment,
        // so the provider URI must map directly into that directory.
        val photo = File(rule.activity.cacheDir, output.lastPathSegment!!)
        // Writes a 32x32 JPEG.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // An empty result intent is enough, since the photo already sits in the output file.
        activity.receiveResult(capture.intent, Activity.RESULT_OK, Intent())

        // After the capture a confirm step is shown; confirming returns to the form titled "发布物品".
        waitFor("确认")
        rule.onNodeWithText("确认").performClick()
        waitFor("发布物品")
        // The form holds the file URI string of the photo, not the provider URI given to the
        // camera.
        assertEquals(listOf(Uri.fromFile(photo).toString()), viewModel.selectedImages)
    }

    @Test
    fun publishingWithoutImagesIsRefusedAndNothingIsPublished() {
        rule.onNode(hasSetTextAction() and hasText("标题")).performTextInput("没有图片")
        rule.onNodeWithText("发布").performClick()
        // With no images the upload step fails with this message; the title stays in the form and
        // the server holds no item for this user.
        waitFor("所有图片上传失败，请重试")
        assertEquals("没有图片", viewModel.title)
        assertTrue(runBlocking { ApiService.getMyPublishedItems().getOrThrow().data?.items.orEmpty() }.isEmpty())
    }
}
