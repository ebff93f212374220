/*
 * Composable invoke draws items[index] with EvaluationListItem and, on click, pushes a
 * ReviewScreen built from that Evaluation's fields.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.Evaluation

/** 可点：进入 ReviewScreen */
internal class ReviewEvaluationItem(
  private val items: List<Evaluation>,
  private val navigator: Navigator,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // Read once, so the click lambda pushes the same Evaluation this row shows.
    val ev = items[index]
    // If itemImage is empty, firstOrNull().orEmpty() gives ReviewScreen an empty string as its
    // last argument.
    EvaluationListItem(
      evaluation = ev,
      onClick = {
        navigator.push(
          ReviewScreen(
            ev.reviewerId,
            ev.revieweeId,
            ev.itemId,
            ev.logisticsId,
            ev.itemTitle,
            ev.itemImage.firstOrNull().orEmpty(),
          ),
        )
      },
    )
  }
}
