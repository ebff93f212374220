package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
        // Index must lie within items, otherwise this throws; each pair holds the title first and
        // the text second.
        val (title, value) = items[index]
        // Top alignment keeps the badge beside the first line when the text wraps onto several
        // lines.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Corner radius 14dp is half of the 28dp size, so the badge renders as a full circle.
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
            // Weight 1 gives the text whatever width is left after the 28dp badge and the 12dp
            // gap.
            Text(
                text = value,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
