/*
 * Composable item renderer for a lazy list that looks up the Address at the given index and draws
 * an AddressSelectionItem.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.seldenix.trade.data.model.Address

class ReceiveAddressSheetItemContent(
    private val items: List<Address>,
    private val selectedAddressId: Long?,
    private val onAddressSelected: (Long) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, i: Int){
        val address = items[i]
        // Selected only when its id equals selectedAddressId, so null selects nothing; clicking
        // reports the id.
        AddressSelectionItem(
            address = address,
            isSelected = address.id == selectedAddressId,
            onClick = { onAddressSelected(address.id) }
        )
    }

}
