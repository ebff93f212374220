/*
 * Renders one row of the receive-address list. It takes the Address at the given index and marks
 * it selected when its id equals selectedAddressId. It passes both, with a click callback, to the
 * page's ExchangeAddressSelectionItem.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.seldenix.trade.data.model.Address

// Item content for the receive-address list in the exchange sheet.
internal class ExchangeReceiveAddressItem(
        private val items: List<Address>,
        private val page: BoxDetailPage,
        private val selectedAddressId: Long?,
        private val onAddressSelected: (Address) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val address: Address = items[index]
        val selected: Boolean = selectedAddressId == address.id
        // Keyed on the callback and the address, so the same lambda is reused across
        // recompositions until either key changes.
        val onClick: () -> Unit =
                remember(onAddressSelected, address) {
                    { onAddressSelected(address) }
                }

        page.ExchangeAddressSelectionItem(
                address,
                selected,
                onClick,
        )
    }
}
