/*
 * Shows the deposit rules in a modal bottom sheet. DepositInfoSheet builds one
 * DepositInfoSheetItem over the fixed depositInfo list and has it draw each LazyColumn row by
 * index. Every row pairs a small round badge, holding the first string, with the wrapping second
 * string beside it. The sheet keeps no state of its own, and closing it is left to the onDismiss
 * callback.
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
 * 押金说明弹窗内容项。
 * 每项用圆形标题和说明文本展示一条说明。
 *
 * @param items 押金说明标题和文本列表。
 */
private class DepositInfoSheetItem(
    private val items: List<Pair<String, String>>,
) {
    /**
     * 渲染单条押金说明。
     *
     * @param index 当前说明项索引。
     * @return 无返回值，直接输出单条说明。
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Reads the pair by position, so index must be below items.size. The sheet passes
        // depositInfo.size as the count, giving indices 0 to 2.
        val (title, value) = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A 14 dp corner radius on a 28 dp box is half its side, which turns the badge into a
            // circle.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(
                        color = MaterialTheme.colorScheme.secondaryContainer,
                        shape = RoundedCornerShape(14.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // weight(1f) gives the text the width left after the 28 dp badge and the 12 dp gap, so
            // long rules wrap instead of pushing the badge aside.
            Text(
                text = value,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Each pair is a badge label and its rule text, and the list order is the order shown.
 */
private val depositInfo = listOf(
    "1" to "发布时可设置押金，对方发起交换时需先冻结同等金额。",
    "2" to "交换完成并确认收货后，押金原路退还。",
    "3" to "如出现纠纷，押金在申诉处理完成前保持冻结。",
)

/**
 * 押金说明弹窗。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DepositInfoSheet(onDismiss: () -> Unit) {
    val row = DepositInfoSheetItem(depositInfo)
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Text("押金说明", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The list grows up to 360 dp tall and scrolls past that. Keying pointerInput on Unit
            // keeps the same handler across recompositions.
            LazyColumn(
                modifier = Modifier.heightIn(max = 360.dp).pointerInput(Unit, DepositInfoDragHandler).padding(top = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(depositInfo.size) { index -> with(row) { Content(index) } }
            }
        }
    }
}
