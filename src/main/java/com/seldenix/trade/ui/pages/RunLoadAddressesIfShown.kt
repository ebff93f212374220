/*
 * Calls the given address loader only while the address sheet is shown.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

internal fun runLoadAddressesIfShown(
    loadAddresses: () -> Unit,
    showAddressSheet: MutableState<Boolean>
) {
    if (showAddressSheet.value) loadAddresses()
}
