/*
 * Turns a per-unit key function into an index-based one over the held list.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.ItemUnit

class UnitKeyLookup(
    private val key: (ItemUnit) -> Any?,
    private val items: List<ItemUnit>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
