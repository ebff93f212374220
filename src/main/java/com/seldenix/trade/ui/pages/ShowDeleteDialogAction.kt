/*
 * Prepares the delete confirmation: the item is stored as selected before the dialog flag is
 * raised, and DeleteItemTask later reads and resets both.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Item

internal class ShowDeleteDialogAction(
    private val item: Item,
    private val selectedItemState: MutableState<Item?>,
    private val showDeleteDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedItemState.value = item
        showDeleteDialogState.value = true
    }
}
