/*
 * Click action that writes its fixed unit into the shared selection state when invoked.
 */
package com.seldenix.trade.ui.components

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ItemUnit

internal class UnitSelectAction(
    private val unit: ItemUnit,
    private val selectedUnit: MutableState<ItemUnit?>
) : () -> Unit {
    override fun invoke() {
        selectedUnit.value = unit
    }
}
