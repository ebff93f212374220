/*
 * Shows one region from the held list as a full-width clickable card, picked by its index in a
 * lazy list. A card counts as selected when its id matches the held selected region, and a click
 * passes that region to the callback.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.seldenix.trade.data.model.Region

class TwoColumnRegionItem(
    private val items: List<Region>,
    private val selectedRegion: Region?,
    private val onRegionSelected: (Region) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index must fall within items, or this lookup throws.
        val region = items[index]
        // A null selection leaves every card unselected.
        val isSelected = selectedRegion?.id == region.id

        // Keyed on the callback and the region, so the same lambda is kept across recompositions
        // until either changes.
        val clickCallback = remember(onRegionSelected, region) {
            { onRegionSelected(region) }
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = clickCallback),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) {
                    MaterialTheme.colorScheme.surfaceVariant
                } else {
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                }
            )
        ) {
            RegionItemContent(region = region, isSelected = isSelected)
        }
    }
}
