/*
 * Resolves the key of the shelf-life value found at a list index.
 */
package com.seldenix.trade.ui.components

private class ShelfLifeItemKey(
    private val key: (Int) -> Any?,
    private val items: List<Int>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
