package com.seldenix.trade

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.startup.AppInitializer
import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The host's part of the start: Android here is Robolectric. [HostApp] does what the libraries'
 * manifests would register on a device (the content providers of compose resources and Kamel);
 * [StartHarness], run by the README's start command, starts [MainActivity] against the stub backend
 * (TestApp starts it), prints the texts of the first screen and saves a picture of it as
 * target/first-screen.png. Everything runs in the test JVM and ends with it.
 */
open class HostApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Robolectric.setupContentProvider(
            AndroidContextProvider::class.java,
            "com.seldenix.trade.resources.AndroidContextProvider",
        )
        AppInitializer.getInstance(this)
            .initializeComponent(io.kamel.core.ApplicationContextInitializer::class.java)
    }
}

/**
 * Waits for [condition] while moving the main looper's clock on: MainActivity's own composition
 * waits on that clock (NetworkInitializer's first delay), which the test rule does not move.
 */
internal fun ComposeTestRule.waitMovingTheClock(timeoutMillis: Long, condition: () -> Boolean) =
    waitUntil(timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHarness {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun texts(): List<String> = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
        generateSequence(listOf(root)) { level -> level.flatMap(SemanticsNode::children).ifEmpty { null } }
            .flatten()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
            .toList()
    }

    @Test
    fun start() {
        // The first screen is complete once the home feed has come in from the backend.
        rule.waitMovingTheClock(30_000) {
            HomePageViewModel.getInstance().let { it.items.isNotEmpty() && !it.isLoading }
        }
        rule.waitForIdle()
        texts().forEach(::println)
        val picture = File("target/first-screen.png")
        val screen = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("first screen saved to ${picture.absolutePath}")
    }
}
