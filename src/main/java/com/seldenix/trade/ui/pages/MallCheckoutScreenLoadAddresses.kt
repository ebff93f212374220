/*
 * Loads the checkout's shipping addresses when the address sheet is open and the user is logged
 * in. It passes loadAddresses one lambda per Compose state, each writing into that state.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.seldenix.trade.data.model.Address

/**
 * 地址弹窗打开且已登录时加载收货地址
 */
private suspend fun MallCheckoutScreen.loadAddressesOnSheetOpen(
    showAddressSheet: MutableState<Boolean>, isLoggedIn: State<Boolean>, isLoadingAddresses: MutableState<Boolean>, addresses: MutableState<List<Address>>, selectedAddressId: MutableState<Long?>, selectedAddress: MutableState<Address?>,
) {
    // Both flags are read at call time. With the sheet closed or the user logged out, nothing
    // loads and no state changes.
    if (showAddressSheet.value && isLoggedIn.value) {
        // Besides the writers, loadAddresses gets a reader for the current selected id, so it can
        // see the existing selection.
        loadAddresses(
            isLoggedIn = isLoggedIn.value,
            isLoadingAddresses = { isLoadingAddresses.value = it },
            addresses = { addresses.value = it },
            currentSelectedAddressId = { selectedAddressId.value },
            selectedAddressId = { selectedAddressId.value = it },
            selectedAddress = { selectedAddress.value = it }
        )
    }
}
