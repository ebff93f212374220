package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Evaluation

private class ItemKeyLookup(
  private val key: (Any) -> Any?,
  private val items: List<Evaluation>
) : (Int) -> Any? {
  /**
   * Maps a list index to that item's key; an index outside items throws.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
