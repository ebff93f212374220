/*
 * Maps a list index to its Evaluation, then applies the element-based contentType function.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Evaluation

internal class EvaluationContentType(
  private val contentType: (Any) -> Any?,
  private val items: List<Evaluation>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
