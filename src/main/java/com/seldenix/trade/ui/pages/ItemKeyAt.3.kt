package com.seldenix.trade.ui.pages

// Maps an item index to the key of the item at that index
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must lie within items, otherwise this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? =
        key.invoke(items[index])
}
