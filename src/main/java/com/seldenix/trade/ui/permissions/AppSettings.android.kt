/*
 * Two Android composable helpers for permission flows: one returns an action that opens the system
 * details page of this app, and the other runs a callback on each ON_RESUME of the current
 * lifecycle owner, so a caller can check permissions again after the user comes back from that
 * page.
 */
package com.seldenix.trade.ui.permissions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/** Opens this app's page in the system settings, where permissions are granted. */
@Composable
fun rememberOpenAppSettings(): () -> Unit {
    val context = LocalContext.current
    return remember(context) {
        {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the composition's context
            // is not an Activity.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

/** Calls [onResume] each time the screen comes back to the foreground while [enabled]. */
@Composable
fun rememberAppLifecycleObserver(enabled: Boolean, onResume: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnResume = rememberUpdatedState(onResume)
    // Keying on enabled registers a new observer each time it flips. A new observer on a lifecycle
    // that is already resumed receives ON_RESUME at once, so turning enabled on while the screen
    // is showing runs onResume right away.
    DisposableEffect(lifecycleOwner, enabled) {
        val observer = LifecycleEventObserver { _, event ->
            if (enabled && event == Lifecycle.Event.ON_RESUME) currentOnResume.value()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
