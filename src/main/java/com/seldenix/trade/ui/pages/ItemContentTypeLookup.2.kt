package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Evaluation

private class ItemContentTypeLookup(
  private val contentType: (Any) -> Any?,
  private val items: List<Evaluation>
) : (Int) -> Any? {
  /**
   * Passes the item at index to contentType; the index must be valid for items.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
