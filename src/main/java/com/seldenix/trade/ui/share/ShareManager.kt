/*
 * Hands share content to other apps. share builds a plain-text send intent and targets the
 * platform's app directly when it is installed, otherwise it opens a chooser. copyLink puts the
 * text on the clipboard. Both methods silently do nothing unless the context is an Android
 * Context.
 */
package com.seldenix.trade.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast

object ShareManager {

    fun share(platform: SharePlatform, content: ShareContent, context: Any? = null) {
        val androidContext = context as? Context ?: return
        val shareText = buildShareText(content)

        val intent =
            Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TITLE, content.title)
                putExtra(Intent.EXTRA_SUBJECT, content.title)
                putExtra(Intent.EXTRA_TEXT, shareText)
                type = "text/plain"
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        val packageManager = androidContext.packageManager
        val packageName = platform.packageName
        val hasTargetPackage =
            try {
                // Any lookup failure, such as the package not being installed, sends the share
                // through the chooser instead.
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (_: Exception) {
                false
            }

        if (hasTargetPackage) {
            intent.setPackage(packageName)
        }

        try {
            if (hasTargetPackage) {
                androidContext.startActivity(intent)
            } else {
                val chooser = Intent.createChooser(intent, "分享至")
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                androidContext.startActivity(chooser)
            }
        } catch (_: Exception) {
            // A failed start, such as no app handling the intent, ends in a short toast rather
            // than a crash.
            Toast.makeText(androidContext, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }

    fun copyLink(content: ShareContent, context: Any? = null) {
        val androidContext = context as? Context ?: return
        val clipboard =
            androidContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return
        // Joins all three fields every time, unlike buildShareText. A blank field therefore leaves
        // an empty line, and no hashtag is added.
        val shareText = content.title + "\n" + content.description + "\n" + content.link
        clipboard.setPrimaryClip(ClipData.newPlainText("share_link", shareText))
        Toast.makeText(androidContext, "链接已复制，现在去发给好友吧", Toast.LENGTH_SHORT).show()
    }
}
