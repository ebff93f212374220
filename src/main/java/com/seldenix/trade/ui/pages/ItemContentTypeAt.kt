/*
 * Adapts a per-item content-type function into a lookup by index.
 */
package com.seldenix.trade.ui.pages

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws.
        return contentType(items[index])
    }
}
