/*
 * Bottom sheet for picking the trade to appeal. The caller owns the list, the loading flag and the
 * selection. A tap on a row goes to onSelectItem, and the caller feeds the new selection back in
 * as selectedTracking. onConfirm receives no argument, so the caller reads the chosen trade from
 * its own state. AppealItemSelectionItem draws one row and marks the selected one with a thicker
 * border in the primary colour.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.ExchangeTracking
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * 选择要申诉的交易：列出交易，选中一条后「下一步」。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppealItemSelectionSheet(
    trackings: List<ExchangeTracking>,
    isLoading: Boolean,
    selectedTracking: ExchangeTracking?,
    onSelectItem: (ExchangeTracking) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Tapping outside or pressing back calls onDismiss; the sheet does not clear the selection.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // With Unit as the key, the pointer handler is installed once and not restarted on
        // recomposition.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit, AppealItemDragHandler)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("选择申诉的交易", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Loading is checked first, so an empty list shows the spinner while isLoading is
            // true.
            when {
                isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                trackings.isEmpty() -> Text("暂无可申诉的交易", color = MaterialTheme.colorScheme.onSurfaceVariant)
                else -> LazyColumn(
                    modifier = Modifier.heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Rows are addressed by index into trackings. The key and content type come
                    // from adapters given the list, with the id lambda and the constant "tracking"
                    // lambda.
                    items(
                        count = trackings.size,
                        key = AppealItemKeyAdapter({ it.id }, trackings),
                        contentType = AppealItemContentTypeAdapter({ "tracking" }, trackings)
                    ) { index ->
                        AppealItemContent(trackings, selectedTracking, onSelectItem)(this, index)
                    }
                }
            }
            // The button stays disabled until some tracking is selected.
            Button(onClick = onConfirm, enabled = selectedTracking != null, modifier = Modifier.fillMaxWidth()) {
                Text("下一步")
            }
        }
    }
}

/**
 * 一条可申诉的交易，选中时加边框。
 */
@Composable
fun AppealItemSelectionItem(tracking: ExchangeTracking, isSelected: Boolean, onClick: () -> Unit) {
    // Selected rows get a 2dp primary border, the others a 1dp outlineVariant border.
    val borderColor = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .border(if (isSelected) 2.dp else 1.dp, borderColor, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 44dp surfaceVariant box is a placeholder, so a trade with no images shows a grey
        // square.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            // Only the first image URL is shown.
            tracking.itemImageUrls.firstOrNull()?.let {
                KamelImage(resource = asyncPainterResource(it), contentDescription = tracking.itemTitle, contentScale = ContentScale.Crop)
            }
        }
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text the rest of the row; the title is cut to one line with an
        // ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(tracking.itemTitle, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Null fields print as empty strings. Company "X", number "123" and status "运输中" give
            // "X 123 · 运输中", and all null gives "  · ".
            Text(
                "${tracking.logisticsCompany.orEmpty()} ${tracking.trackingNumber.orEmpty()} · ${tracking.statusDescription.orEmpty()}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
