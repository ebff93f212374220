package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Item

// Maps a list index to the key of the item at that index
class ItemKeyAtIndex(
    private val key: (Item) -> Any?,
    private val items: List<Item>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException before key runs.
        return key.invoke(items.get(index))
    }
}
