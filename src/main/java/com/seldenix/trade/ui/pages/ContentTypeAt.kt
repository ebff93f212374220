/*
 * Adapts a per-item content-type function to index-based lookup over items.
 */
package com.seldenix.trade.ui.pages

internal class ContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
