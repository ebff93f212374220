/*
 * Adapts a per-region content-type function to an index lookup over items; out-of-range indices
 * throw.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

private class RegionContentType(
    private val contentType: (Region) -> Any?,
    private val items: List<Region>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
