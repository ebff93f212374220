/*
 * Click callback that forwards the bound address's id to onAddressSelected each time it is
 * invoked.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

internal class ExchangeReceiveAddressClick(
    private val onAddressSelected: (Long) -> Unit,
    private val address: Address,
) : () -> Unit {
    public override operator fun invoke() {
        onAddressSelected(address.id)
    }
}
