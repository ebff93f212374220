/*
 * Resolves an index to items[index], then returns key applied to that Evaluation.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Evaluation

private class ItemKeyLookupSecond(
  private val key: (Any) -> Any?,
  private val items: List<Evaluation>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
