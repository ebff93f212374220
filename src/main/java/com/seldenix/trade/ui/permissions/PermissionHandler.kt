/*
 * Answers location-permission questions synchronously from the context it holds. It checks whether
 * fine or coarse location is granted, and whether a denial looks permanent because no rationale
 * would be shown.
 */
package com.seldenix.trade.ui.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionHandler(private val context: Context) {
    fun requestLocationPermission(onResult: (PermissionResult) -> Unit) {
        // Intentionally empty.
    }

    /**
     * Coarse location alone is enough, which matches how the launcher computes isGranted.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns false when either permission is held, or when the context is not an Activity,
     * because the rationale check needs an Activity. Otherwise it returns true only if neither
     * permission would show a rationale.
     */
    fun isPermissionPermanentlyDenied(): Boolean {
        if (hasLocationPermission()) return false
        
        val activity = context as? Activity ?: return false
        val fineLocationDenied = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        
        val coarseLocationDenied = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        
        if (fineLocationDenied || coarseLocationDenied) {
            val shouldRationale = activity.shouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) || activity.shouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            return !shouldRationale
        }
        
        return false
    }
}
