/*
 * Draws one tappable option chip whose look depends only on isSelected, while the caller keeps the
 * selection and changes it through onClick. Selected chips fill with primaryContainer, gain a 1 dp
 * primary border and use medium-weight onPrimaryContainer text. Unselected ones use surfaceVariant
 * with no border and normal-weight onSurface text.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One choice of a selection sheet (category, unit, shelf life): a rounded chip that shows the
 * primary colours while selected.
 */
@Composable
fun SelectionItem(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 4 dp padding is appended after the caller's modifier, so it spaces neighbouring chips
    // apart and sits inside any size the caller sets.
    Surface(
        onClick = onClick,
        modifier = modifier.padding(4.dp),
        shape = RoundedCornerShape(18.dp),
        color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        border = if (isSelected) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
