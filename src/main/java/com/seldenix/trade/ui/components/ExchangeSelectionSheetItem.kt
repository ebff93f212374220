package com.seldenix.trade.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.seldenix.trade.data.model.Item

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
        // Index must lie within items, otherwise this throws.
        val item = items[index]
        // Selection is matched by id rather than by equality; a null selectedItem leaves every
        // card unselected.
        ExchangeItemCard(
            isNeedDeposit = isNeedDeposit,
            item = item,
            isSelected = selectedItem?.id == item.id,
            onClick = { onSelectItem(item) },
        )
    }
}
