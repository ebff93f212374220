/*
 * Builds a list key by passing an index and its item to key.
 */
package com.seldenix.trade.ui.pages

class IndexedItemKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
