/*
 * The outcome of one location request; both denial flags default to false.
 */
package com.seldenix.trade.ui.permissions

data class PermissionResult(
    val isGranted: Boolean,
    val shouldShowRationale: Boolean = false,
    val isPermanentlyDenied: Boolean = false
)
