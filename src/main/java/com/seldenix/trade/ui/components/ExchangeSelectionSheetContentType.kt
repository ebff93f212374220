/*
 * Maps a list index to a content type by taking the item at that index and passing it to the given
 * function.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Item

/**
 * 交易所选择弹窗列表项内容类型。
 *
 * @param index 当前结果项索引。
 * @return 交易所列表项内容类型。
 */
private class ExchangeSelectionSheetContentType(
    private val contentType: (Item) -> Any?,
    private val items: List<Item>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
