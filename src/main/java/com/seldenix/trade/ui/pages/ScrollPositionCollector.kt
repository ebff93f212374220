/*
 * Passes each emitted pair's first and second values to the view model's scroll position update,
 * in that order.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollPositionCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        viewModel.updateScrollPosition(value.first, value.second)
    }
}
