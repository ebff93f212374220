/*
 * Renders one published item as a PublishedItemCard and wires up its actions. Delete and pause
 * only store the item in selectedItem and raise their dialog flag, leaving the confirmed action to
 * code observing those states; deposit pushes a DepositInputScreen for the item's id.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.Item
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.PublishedItemRow(
    index: Int,
    items: List<Item>,
    onItemClick: (Item) -> Unit,
    scope: CoroutineScope,
    selectedItem: MutableState<Item?>,
    showDeleteDialog: MutableState<Boolean>,
    showPauseDialog: MutableState<Boolean>,
    itemsState: MutableState<List<Item>>
) {
    // index must be within items, or this throws.
    val item = items[index]
    // Throws if no Voyager navigator is provided in the composition.
    val navigator = LocalNavigator.currentOrThrow
    // Keyed on handler and item, so the card keeps the same lambda across recompositions until
    // either changes.
    val onClick = remember(onItemClick, item) {
        {
            onItemClick(item)
        }
    }
    val onDelete = remember(item) {
        {
            selectedItem.value = item
            showDeleteDialog.value = true
        }
    }
    val onPause = remember(item) {
        {
            selectedItem.value = item
            showPauseDialog.value = true
        }
    }
    // "启动交换": the item goes back to ACTIVE, here and on the server.
    val onUpdate = remember(scope, item) { ActivateItemAction(scope, item, itemsState) }
    PublishedItemCard(
        item,
        onClick,
        onDelete,
        onPause,
        onUpdate,
        onDeposit = { navigator.push(DepositInputScreen(item.id)) }
    )
}
