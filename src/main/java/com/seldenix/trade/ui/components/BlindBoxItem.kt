/*
 * Shows a modal bottom sheet that explains blind-box exchanges as a numbered list.
 * BlindBoxInfoSheet gets one row renderer from BlindBoxItem, built over the fixed step list, and
 * hands it to a LazyColumn. The LazyColumn calls the renderer for each index from zero up to the
 * list size. Each row pairs a circular step badge with its description text, and dismissal goes
 * back through the caller's onDismiss.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Runs during composition to build the row lambda. The returned lambda reads items[index], so
 * callers must pass only indices below items.size.
 */
@Composable
private fun BlindBoxItem(
    items: List<Pair<String, String>>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val (step, desc) = items[index]
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A size of 28dp with a 14dp corner radius makes the badge a full circle around the step
        // number.
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = step,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // weight(1f) gives the description all the width left after the 28dp badge and the 12dp
        // gap, so long text wraps instead of overflowing.
        Text(
            text = desc,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

private val blindBoxSteps = listOf(
    "1" to "盲盒物品不展示图片细节，对方只能看到分类和描述。",
    "2" to "用自己的盲盒与他人的盲盒交换，双方确认后发货。",
    "3" to "收到物品后确认收货，交换即完成。",
)

/**
 * Explains how blind-box exchanges work, one numbered step per row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlindBoxInfoSheet(onDismiss: () -> Unit) {
    val row = BlindBoxItem(blindBoxSteps)
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Text("什么是盲盒", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The 360dp height cap makes the list scroll inside the sheet once the steps outgrow
            // that height.
            LazyColumn(
                modifier = Modifier.heightIn(max = 360.dp).pointerInput(Unit, BlindBoxDragHandler).padding(top = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The count comes from the same list that BlindBoxItem indexes, which keeps each
                // index in range.
                items(blindBoxSteps.size, itemContent = row)
            }
        }
    }
}
