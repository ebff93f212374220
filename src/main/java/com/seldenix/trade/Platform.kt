package com.seldenix.trade

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.navigator.LocalNavigator
import com.seldenix.trade.ui.pages.WebPageScreen

/** The application Context for the helpers below that take none; set once at start. */
lateinit var appContext: Context

class Platform(val name: String)

fun getPlatform(): Platform = Platform("Android ${Build.VERSION.SDK_INT}")

/** Version name and code of the installed app. */
fun getAppVersion(): Pair<String, Int> {
    val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
    @Suppress("DEPRECATION")
    return (info.versionName ?: "") to info.versionCode
}

fun copyToClipboard(text: String) {
    val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

/** Opens a link in the app's own web page; outside a Navigator, in the browser. */
@Composable
fun rememberOpenUrl(): (String) -> Unit {
    val context = LocalContext.current
    val navigator = LocalNavigator.current
    return remember(context, navigator) {
        { url ->
            navigator?.push(WebPageScreen(url)) ?: context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
