/*
 * Its composable invoke looks up items[index] and draws it with EvaluationListItem; an index
 * outside items throws.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.seldenix.trade.data.model.Evaluation

/** 点击回调为空 */
internal class NoOpEvaluationItem(
  private val items: List<Evaluation>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    EvaluationListItem(evaluation = items[index], onClick = {})
  }
}
