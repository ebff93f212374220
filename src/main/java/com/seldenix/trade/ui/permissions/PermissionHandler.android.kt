/*
 * Gives composables a PermissionHandler bound to the current context, created once and kept across
 * recompositions.
 */
package com.seldenix.trade.ui.permissions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPermissionHandler(): PermissionHandler {
    val context = LocalContext.current
    return remember { PermissionHandler(context) }
}
