/*
 * Turns an (index, item) key function into an index-only one by looking up the item in the held
 * list.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Item

internal class FavoriteItemsScreenKeyLambda(
  private val key: Function2<Int, Item, Any>,
  private val items: List<Item>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(index, items.get(index))
}
