/*
 * Maps a LazyColumn item index to the contentType of items[index]. An index outside the list
 * throws.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.MallOrder

/** 按索引读取 LazyColumn block item 的 contentType。 */
private class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

internal fun itemContentType(
    contentType: (MallOrder) -> Any?,
    items: List<MallOrder>
): (Int) -> Any? = { index -> contentType(items[index]) }
