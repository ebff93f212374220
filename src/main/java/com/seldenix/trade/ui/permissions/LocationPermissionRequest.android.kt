/*
 * Wraps the system multiple-permission request for fine and coarse location in a launcher that
 * Compose remembers, and turns each grant map into a PermissionResult for the caller. Calling the
 * returned lambda starts the request. The callback runs later with the user's answer and reads
 * rationale state from the current context, which works only when that context is an Activity.
 */
package com.seldenix.trade.ui.permissions

import android.Manifest
import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberLocationPermissionLauncher(
    onPermissionResult: (PermissionResult) -> Unit
): () -> Unit {
    val context = LocalContext.current

    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
            val coarseLocationGranted =
                permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false
            // Either precision is enough, so a grant of coarse location alone still reports
            // isGranted as true.
            val isGranted = fineLocationGranted || coarseLocationGranted

            val shouldShowRationale =
                !isGranted &&
                    (context is Activity) &&
                    (context.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) ||
                        context.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ))

            // This means denied with no rationale for either permission. When the context is not
            // an Activity, both this flag and shouldShowRationale stay false.
            val isPermanentlyDenied =
                !isGranted &&
                    (context is Activity) &&
                    !context.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) &&
                    !context.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )

            onPermissionResult(
                PermissionResult(
                    isGranted = isGranted,
                    shouldShowRationale = shouldShowRationale,
                    isPermanentlyDenied = isPermanentlyDenied
                )
            )
        }

    // Keyed on the launcher, so callers get the same lambda across recompositions while the
    // launcher is unchanged.
    return remember(launcher) {
        {
            launcher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }
}
