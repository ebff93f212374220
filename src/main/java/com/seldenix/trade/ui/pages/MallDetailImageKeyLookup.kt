/*
 * Adapts an item key function to lookup by index; an index outside the list makes items[index]
 * throw.
 */
package com.seldenix.trade.ui.pages

// Maps an index to the key of the item at that position.
internal class MallDetailImageKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
