/*
 * Shows one unit from the held list as a selection row, picked by index, and marks it selected
 * when its id matches the shared state.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.seldenix.trade.data.model.ItemUnit

class UnitItemContent(
    private val items: List<ItemUnit>,
    private val selectedUnit: MutableState<ItemUnit?>
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val itemUnit = items[index]
        val label = itemUnit.name
        val isSelected = selectedUnit.value?.id == itemUnit.id

        // Remembered per unit. A click writes this unit into the shared state, so rows that read
        // it recompose.
        val selectAction = remember(itemUnit) { UnitSelectAction(itemUnit, selectedUnit) }

        SelectionItem(
            text = label,
            isSelected = isSelected,
            onClick = selectAction
        )
    }
}
