/*
 * Draws one home-feed row for a lazy list. The content lambda takes a row index, looks up that
 * item in the fixed items list, builds a click callback for it, and shows a HomeFeedItemCard using
 * the view model's showDeposit flag.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.ui.components.HomeFeedItemCard
import com.seldenix.trade.ui.viewmodel.HomePageViewModel

class HomeFeedItemContent(
    private val items: List<Item>,
    private val onItemClick: (Item) -> Unit,
    private val state: HomePageViewModel
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items.get(index)
        val onClick: () -> Unit = remember(onItemClick, item) {
            {
                onItemClick.invoke(item)
            }
        }
        HomeFeedItemCard(
            item = item,
            onClick = onClick,
            showDeposit = state.showDeposit,
            modifier = Modifier.padding(vertical = 4.dp)
        )
    }
}
