/*
 * Sheet offering camera or gallery as the image source, plus a cancel row. The two choices call
 * back without closing the sheet. Cancel calls onDismiss, the same callback as a tap outside or
 * back, so the caller decides in every case when the sheet goes away. Each row is a full-width
 * centred text whose whole padded area is the tap target.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * 选择图片来源：拍照或从相册选择。
 * Each choice only reports itself; closing the sheet is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageSourceSelectionSheet(
    onDismiss: () -> Unit,
    onSelectCamera: () -> Unit,
    onSelectGallery: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // The bottom padding keeps the last row clear of the sheet's lower edge.
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            ImageSourceRow(text = "拍照", onClick = onSelectCamera)
            HorizontalDivider()
            ImageSourceRow(text = "从相册选择", onClick = onSelectGallery)
            // The gap sets cancel apart from the two choices.
            Spacer(Modifier.height(8.dp))
            ImageSourceRow(text = "取消", onClick = onDismiss, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * clickable comes before padding, so the 16dp padding is part of the tap and ripple area. The
 * default colour is onSurface; cancel uses onSurfaceVariant.
 */
@Composable
private fun ImageSourceRow(text: String, onClick: () -> Unit, color: Color = MaterialTheme.colorScheme.onSurface) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        color = color,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp)
    )
}
