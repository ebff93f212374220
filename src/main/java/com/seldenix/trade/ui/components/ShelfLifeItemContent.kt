/*
 * Renders one shelf-life option labelled with its day count, highlighted when it matches the
 * shared state, which a click updates.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.ShelfLifeItemContent(
    index: Int,
    items: List<Int>,
    selectedShelfLife: MutableState<Int?> // 传入状态变量
) {
    val shelfLife = items[index]

    val text = "${shelfLife}" + "天"

    val isSelected =
        selectedShelfLife.value != null && selectedShelfLife.value == shelfLife

    // Reused across recompositions until shelfLife changes, so SelectionItem gets a stable
    // callback.
    val onClick = remember(shelfLife) {
        ShelfLifeSelectAction(shelfLife, selectedShelfLife)
    }

    SelectionItem(text, isSelected, onClick)
}
