/*
 * Renders one lazy-list address row by index, with its delete action and inter-row spacing.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.Address

internal class AddressItemContent(
    val items: List<Address>,
    val showDeleteConfirmDialog: (Address) -> Unit,
    val addresses: MutableState<List<Address>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val address = items[index]

        // Keyed on the address, so the action is reused across recompositions until the address
        // changes.
        val onDelete = remember(address) { AddressDeleteAction(showDeleteConfirmDialog, address) }
        AddressItem(address, onDelete)

        // With three addresses, indices 0 and 1 get a spacer; the last row does not.
        if (index < addresses.value.size - 1) {
            Spacer(modifier = Modifier.height(12.dp))
        }

    }
}
