package com.seldenix.trade.ui.pages

// Maps an item index to the content type of the item at that index
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must lie within items, otherwise this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
