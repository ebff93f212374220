/*
 * Renders the list entry at an index, flagged as selected when it equals selectedTracking, with a
 * click action bound to that entry.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.seldenix.trade.data.model.ExchangeTracking

internal class AppealItemContent(
    private val items: List<ExchangeTracking>,
    /**
     * Currently selected transaction.
     */
    private val selectedTracking: ExchangeTracking?,
    /**
     * Called when the user selects a transaction item to appeal.
     */
    private val onSelectItem: (ExchangeTracking) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val tracking = items[index]
        // remember keyed on onSelectItem and tracking keeps the same SelectItemAction across
        // recompositions until either of them changes.
        AppealItemSelectionItem(
            tracking,
            tracking == selectedTracking,
            remember(onSelectItem, tracking) { SelectItemAction(onSelectItem, tracking) },
        )
    }
}
