package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.seldenix.trade.ui.theme.LocalExtendedColors

/**
 * Maps PAID to warning, SHIPPED to pending and COMPLETED to success colours; any other status uses
 * neutral surface-variant colours.
 */
@Composable
private fun MallOrderStatusChip(status: String) {
    val extendedColors = LocalExtendedColors.current
    // Container and text colours per order status
    val (containerColor, contentColor) = when (status) {
        "PAID" -> {
            Pair(extendedColors.warningContainer, extendedColors.warning)
        }
        "SHIPPED" -> {
            Pair(extendedColors.pendingContainer, extendedColors.pending)
        }
        "COMPLETED" -> {
            Pair(extendedColors.successContainer, extendedColors.success)
        }
        else -> {
            Pair(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    Surface(
        color = containerColor,
        shape = RoundedCornerShape(6.dp)
    ) {
        // The match above compares the raw status code exactly, so case matters; the shown label
        // comes from mallOrderStatusText.
        Text(
            text = mallOrderStatusText(status),
            color = contentColor,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}
