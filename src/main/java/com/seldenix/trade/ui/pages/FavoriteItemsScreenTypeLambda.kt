package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Item

// No content type is set for the list items.
internal class FavoriteItemsScreenTypeLambda(
  private val items: List<Item>,
) : (Int) -> Any? {
  /**
   * Every index yields null, so all list items share one content type.
   */
  override fun invoke(index: Int): Any? {
    items.get(index)
    return null
  }
}
