/*
 * Draws one address row by list index through the page's ExchangeAddressSelectionItem and reports
 * clicks as the address id.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.seldenix.trade.data.model.Address

internal class ExchangeAddressItem(
    private val items: List<Address>,
    private val page: ItemDetailPage,
    private val selectedAddressId: Long?,
    private val onAddressSelected: (Long) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val address = items[index]
        with(page) {
            // A null selectedAddressId leaves every row unselected. The click lambda is remembered
            // using the callback and address as keys, so it is rebuilt only when one of them
            // changes.
            ExchangeAddressSelectionItem(
                address = address,
                isSelected = selectedAddressId?.let { it == address.id } ?: false,
                onClick = remember(onAddressSelected, address) {
                    { onAddressSelected(address.id) }
                })
        }
    }
}
