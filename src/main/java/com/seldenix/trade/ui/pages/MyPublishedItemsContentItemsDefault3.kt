/*
 * Turns a per-item contentType function into an index lookup: each call passes items[index] to
 * contentType.
 */
package com.seldenix.trade.ui.pages

class MyPublishedItemsContentItemsDefault3(private val contentType: (com.seldenix.trade.data.model.Item) -> kotlin.Any?, private val items: kotlin.collections.List<com.seldenix.trade.data.model.Item>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(this.items[index])
}
