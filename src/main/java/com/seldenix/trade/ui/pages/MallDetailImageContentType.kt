/*
 * Adapts an item content-type function to lookup by index; for index 2 it returns
 * contentType(items[2]).
 */
package com.seldenix.trade.ui.pages

// Maps an index to the content type of the item at that position.
internal class MallDetailImageContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
