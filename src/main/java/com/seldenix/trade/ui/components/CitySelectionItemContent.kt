/*
 * Draws one row of the region list and marks it when it matches the current selection. The row's
 * region is looked up by index in items and compared with selectedRegion by id. That comparison
 * sets the card shade, the text colour and weight, and whether a checkbox is shown. Tapping the
 * card passes the region to onRegionSelected through RegionSelectAction. Each action object is
 * remembered per callback and region, so recompositions reuse it until one of them changes.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seldenix.trade.data.model.Region

/**
 * Построение элементов списка городов
 */
class CitySelectionItemContent(private val items: List<Region>, private val selectedRegion: Region?, private val onRegionSelected: (Region) -> Unit) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * The list must call this with an index inside items, because items[index] throws for any
     * index out of range.
     */
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val region = items[index]

        // Regions are matched by id, not by equality. A null selectedRegion leaves every row
        // unselected. For example, a selection with id 5 marks only the row whose region also has
        // id 5.
        val isSelected = selectedRegion != null && region.id == selectedRegion.id

        // The whole card is the tap target, so a tap anywhere on the row selects its region, not
        // just a tap on the checkbox.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(onRegionSelected, region) { RegionSelectAction(onRegionSelected, region) }),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) {
                    // The selected row gets the full surfaceVariant colour.
                    MaterialTheme.colorScheme.surfaceVariant
                } else {
                    // Other rows use the same colour at half opacity, so the selected row stands
                    // out only by contrast.
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                }
            )
        ) {
            // Строка элемента
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Название региона
                Text(
                    text = if (region.name.length > 6) {
                        // Names longer than 6 characters keep their first 6 and get "..." added.
                        // For example, "Saratov" (7) becomes "Sarato...", while a 6-character name
                        // stays as it is.
                        region.name.take(6) + "..."
                    } else region.name,
                    color = if (isSelected) {
                        // The selected row's text uses onPrimaryContainer, with medium weight set
                        // below.
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        // Unselected rows use the regular onSurface text colour and normal weight.
                        MaterialTheme.colorScheme.onSurface
                    },
                    fontSize = 17.sp,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1
                )

                // Чекбокс для выбранного региона
                if (isSelected) {
                    // Present only on the selected row and always checked. Tapping it goes through
                    // RegionToggleAction with this region.
                    Checkbox(
                        checked = true,
                        onCheckedChange = remember(onRegionSelected, region) { RegionToggleAction(region, onRegionSelected) },
                        modifier = Modifier.size(24.dp),
                        colors = CheckboxDefaults.colors(
                            checkedColor = MaterialTheme.colorScheme.primary,
                            uncheckedColor = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }

            }

        }

    }

}
