/*
 * Draws a small centred pill that serves as the visual grip of a bottom sheet; it has no gesture
 * handling of its own.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The bar at the top of a bottom sheet: 40 by 4 dp, fully rounded, 10 dp above and below.
 */
@Composable
fun SheetDragHandle() {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
    ) {
        // A 2 dp corner radius is half of the 4 dp height, which is what makes both ends round;
        // the bar takes the theme's outline colour.
        Box(
            Modifier
                .width(40.dp)
                .height(4.dp)
                .background(MaterialTheme.colorScheme.outline, shape = RoundedCornerShape(2.dp))
        )
    }
}
