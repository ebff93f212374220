/*
 * Turns a per-region key function into an index lookup reading items at that position.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

private class RegionItemKey(
    private val key: (Region) -> Any?,
    private val items: List<Region>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
