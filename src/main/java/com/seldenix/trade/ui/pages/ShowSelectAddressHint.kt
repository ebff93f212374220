/*
 * Shows the address selection hint in a short snackbar, suspending until it is dismissed.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun showSelectAddressHint(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("请选择收货地址", duration = SnackbarDuration.Short)
}
