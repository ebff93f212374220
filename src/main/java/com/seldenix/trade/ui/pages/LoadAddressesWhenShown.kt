/*
 * Calls loadAddresses only while the address sheet flag is true; otherwise does nothing.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

internal fun loadAddressesWhenShown(
        loadAddresses: () -> Unit,
        showAddressSheet: MutableState<Boolean>,
): Unit {
    if (showAddressSheet.value) {
        loadAddresses()
    }
}
