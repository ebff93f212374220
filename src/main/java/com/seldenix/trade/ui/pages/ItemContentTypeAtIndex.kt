package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Item

// Maps a list index to the content type of the item at that index
class ItemContentTypeAtIndex(
    private val contentType: (Item) -> Any?,
    private val items: List<Item>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Same index rule as the key lookup: out of range throws.
        return contentType.invoke(items.get(index))
    }
}
