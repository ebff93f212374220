/*
 * Turns a per-item key function into an index lookup: each call passes items[index] to key.
 */
package com.seldenix.trade.ui.pages

class MyPublishedItemsContentItemsDefault2(private val key: (com.seldenix.trade.data.model.Item) -> kotlin.Any, private val items: kotlin.collections.List<com.seldenix.trade.data.model.Item>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(this.items[index])
}
