/*
 * Lets the user pick one of their own items to offer in an exchange, from a modal bottom sheet.
 * ExchangeSelectionSheet shows a spinner while loading, a publish prompt when the list is empty,
 * and otherwise a capped scrolling list with a confirm button. ExchangeSelectionSheetItem draws
 * each row, holding the list and the selection and handing one item to ExchangeItemCard. The
 * caller owns the selection: a tap reports the item through onSelectItem, and the highlight
 * appears only once the caller passes that item back as selectedItem.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * 交易所选择弹窗列表项。
 *
 * @param items 交易所结果列表。
 * @param isNeedDeposit 当前是否需要押金展示模式。
 * @param selectedItem 当前已选交易所。
 * @param onSelectItem 选择交易所回调。
 */
private class ExchangeSelectionSheetItem(
    private val items: List<Item>,
    private val isNeedDeposit: Boolean,
    private val selectedItem: Item?,
    private val onSelectItem: (Item) -> Unit,
) {
    /**
     * 渲染单个交易所结果项。
     *
     * @param index 当前结果项索引。
     * @return 无返回值，直接输出交易所卡片。
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index comes from the LazyColumn count, which is items.size, so it stays in range.
        val item = items[index]
        // Selection is matched by id rather than by instance, so a reloaded copy of the chosen
        // item still shows as selected.
        ExchangeItemCard(
            isNeedDeposit = isNeedDeposit,
            item = item,
            isSelected = selectedItem?.id == item.id,
            onClick = { onSelectItem(item) },
        )
    }
}

/**
 * The sheet where the user picks one of their own items to offer. With none to offer it says so
 * and offers to publish one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExchangeSelectionSheet(
    items: List<Item>,
    isLoading: Boolean,
    isNeedDeposit: Boolean,
    selectedItem: Item?,
    onSelectItem: (Item) -> Unit,
    onConfirm: () -> Unit,
    onPublish: () -> Unit,
    onDismiss: () -> Unit,
    publishButton: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    confirmButton: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
) {
    // Rebuilt on each recomposition, so the rows see the current selectedItem and isNeedDeposit.
    val sheetItem = ExchangeSelectionSheetItem(items, isNeedDeposit, selectedItem, onSelectItem)
    ModalBottomSheet(onDismissRequest = onDismiss, dragHandle = { SheetDragHandle() }) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text("选择用于交换的物品", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // Branch order matters. isLoading wins even when items already holds results, and the
            // empty prompt appears only after loading has finished.
            when {
                isLoading -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                items.isEmpty() -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("暂无可交换的物品", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(12.dp))
                    // publishButton supplies the content inside the button's RowScope, while the
                    // tap itself goes to onPublish.
                    Button(onClick = onPublish, content = publishButton)
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Keying by id keeps each row's state attached to its item when the list
                        // changes. Ids must be unique, because LazyColumn rejects duplicate keys.
                        items(count = items.size, key = { items[it].id }) { index ->
                            with(sheetItem) { Content(index) }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // Confirm stays disabled until the caller reports a selection, so the button
                    // cannot trigger onConfirm while nothing is chosen.
                    Button(
                        onClick = onConfirm,
                        enabled = selectedItem != null,
                        modifier = Modifier.fillMaxWidth(),
                        content = confirmButton
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * One own item in the exchange sheet: thumbnail, title, quantity; outlined while chosen. Where the
 * wanted item asks for a deposit, the card says so.
 */
@Composable
fun ExchangeItemCard(isNeedDeposit: Boolean, item: Item, isSelected: Boolean, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(56.dp).clip(RoundedCornerShape(8.dp))) {
                // Only the first image URL is used, with orEmpty() standing in when there is none.
                // It is requested at 112 by 112, twice the 56 dp box side, and Crop fills the
                // rounded box.
                KamelImage(
                    resource = asyncPainterResource(data = getImageUrl(item.imageUrls.firstOrNull().orEmpty(), 112, 112)),
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the width left after the 56 dp image and the 12 dp
            // spacer, which is the limit where the one-line title is ellipsized.
            Column(Modifier.weight(1f)) {
                Text(item.title, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Quantity and unit are joined with no space: 3 and "kg" give "3kg", and a null
                // unit leaves just "3".
                Text("${item.quantity}${item.unit.orEmpty()}", style = MaterialTheme.typography.bodySmall)
                // The deposit notice depends only on the flag, so it appears on every card in the
                // sheet or on none.
                if (isNeedDeposit) {
                    Text("对方要求保障金", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.tertiary)
                }
            }
        }
    }
}
