package com.seldenix.trade.ui.pages

/**
 * Adapts an item-to-key function into a lookup by list index.
 */
internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
