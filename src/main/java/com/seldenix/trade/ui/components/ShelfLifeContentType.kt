/*
 * Resolves the content type of the shelf-life value stored at a list index.
 */
package com.seldenix.trade.ui.components

private class ShelfLifeContentType(
    private val contentType: (Int) -> Any?,
    private val items: List<Int>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
