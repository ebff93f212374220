/*
 * Builds a lazy-list row renderer for categories that highlights the one matching the shared
 * selection state and writes the tapped category into that state.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Category

/**
 * Selection compares ids, not instances, so a copy with an equal id still shows as selected, and a
 * null selection highlights no row.
 */
internal fun CategoryItem(
    items: List<Category>,
    selectedCategory: MutableState<Category?>
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val category = items[index]
    SelectionItem(
        text = category.name,
        isSelected = selectedCategory.value?.id == category.id,
        onClick = { selectedCategory.value = category }
    )
}
