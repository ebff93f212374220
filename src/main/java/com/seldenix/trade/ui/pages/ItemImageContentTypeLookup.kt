/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.seldenix.trade.ui.pages

internal class ItemImageContentTypeLookup(
    private val contentType: (item: String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
