/*
 * Resolves an index to the key of that item in items.
 */
package com.seldenix.trade.ui.components

internal class BlindBoxKeyAdapter(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
