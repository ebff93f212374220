/*
 * Binds an item to a callback, giving a no-argument click handler.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Item

internal class ItemClickAction(
    private val onItemClick: (Item) -> Unit,
    private val item: Item
) : () -> Unit {
    override fun invoke() = onItemClick(item)
}
