/*
 * Calls the address-loading callback only while the sheet state is true; otherwise it does
 * nothing.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

internal suspend fun loadAddressesIfShown(
    loadAddresses: () -> Unit,
    showAddressSheet: MutableState<Boolean>
) {
    if (showAddressSheet.value) {
        loadAddresses()
    }
}
