package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Item

/**
 * 交易所选择弹窗列表项 key 回调。
 *
 * @param index 当前结果项索引。
 * @return 交易所列表项 key。
 */
private class ExchangeSelectionSheetKey(
    private val key: (Item) -> Any,
    private val items: List<Item>,
) : (Int) -> Any {
    /**
     * The key function must give each item in the list a unique key.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
