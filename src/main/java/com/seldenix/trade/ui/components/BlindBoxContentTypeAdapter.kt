/*
 * Maps an index to the content type of the item there.
 */
package com.seldenix.trade.ui.components

internal class BlindBoxContentTypeAdapter(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
