/*
 * Callable that, when invoked, passes its stored address to the delete-confirmation callback.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

internal data class AddressDeleteAction(
    val showDeleteConfirmDialog: (Address) -> Unit,
    val address: Address
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmDialog(address)
    }
}
