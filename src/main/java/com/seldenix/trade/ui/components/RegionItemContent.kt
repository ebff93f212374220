/*
 * Draws one region row inside a column: a full-width padded row holding the region's name, styled
 * by whether it is the selected one.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seldenix.trade.data.model.Region

@Composable
fun ColumnScope.RegionItemContent(region: Region, isSelected: Boolean) {
    // With a single Text child, SpaceBetween simply places it at the start, and vertical centering
    // aligns it within the row height.
    Row(
        modifier = Modifier.fillMaxWidth().padding(
            horizontal = 15.dp,
            vertical = 10.dp
        ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selected rows use onPrimaryContainer colour and medium weight, others onSurface and
        // normal weight; the explicit 17.sp overrides the bodyMedium size.
        Text(
            text = region.name,
            color = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
            fontSize = 17.sp,
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
