/*
 * Turns a key selector and an item list into an index-to-key function, as a generic class or as a
 * MallOrder-typed lambda.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.MallOrder

class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}

internal fun itemKey(
    key: (MallOrder) -> Any,
    items: List<MallOrder>
): (Int) -> Any = { index -> key(items[index]) }
