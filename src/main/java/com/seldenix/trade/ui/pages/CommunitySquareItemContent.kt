/*
 * Renders one lazy-list row by taking the entry at the given index as a Community and drawing it
 * with ExchangeRecordCard, passing that community to onItemClick when the card is tapped.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.seldenix.trade.data.model.Community

internal class CommunitySquareItemContent(
    private val items: List<Any?>,
    private val onItemClick: (Community) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry is not a Community.
        val community = items[index] as Community
        ExchangeRecordCard(
            data = community,
            onClick = { onItemClick(community) }
        )
    }
}
