/*
 * Turns a per-unit content-type function into an index-based one over the held list.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.ItemUnit

class UnitContentTypeLookup(
    private val contentType: (ItemUnit) -> Any?,
    private val items: List<ItemUnit>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
