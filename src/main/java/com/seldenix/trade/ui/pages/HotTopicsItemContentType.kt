/*
 * Maps a list index to a content type by passing that index's entry to contentType.
 */
package com.seldenix.trade.ui.pages

private class HotTopicsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
