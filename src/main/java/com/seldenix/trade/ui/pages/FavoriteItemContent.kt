/*
 * Draws one row of a lazy favorites list. The item at the index becomes a card that opens its
 * detail view or removes the favorite. A 12 dp gap follows every row except the last.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.ui.navigation.openItemDetail
import kotlinx.coroutines.CoroutineScope

internal class FavoriteItemContent(
  private val items: List<Item>,
  private val navigator: Navigator,
  private val scope: CoroutineScope,
  private val itemsState: MutableState<List<Item>>,
  private val isEmpty: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(itemScope: LazyItemScope, index: Int) {
    val item = items.get(index)
    // The remember keys keep both callbacks stable across recompositions and rebuild them only
    // when the item, navigator or scope changes.
    FavoriteItemCard(item, remember(navigator, item) {
      { navigator.openItemDetail(item.id, item.isBlindBox) }
    }, remember(scope, item) { { removeFavorite(scope, itemsState, isEmpty, item.id) } })
    // Spacing between cards, none after the last one
    if (index < itemsState.value.size - 1) {
      // With three items, indexes 0 and 1 get a gap and index 2 gets none.
      Spacer(Modifier.height(12.dp))
    }
  }
}
