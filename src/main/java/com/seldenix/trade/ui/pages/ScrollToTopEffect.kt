package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a coroutine block that animates the list to item 0, or does nothing if getListState
 * returns null.
 */
internal fun scrollToTopEffect(
    state: HomePageViewModel
): suspend CoroutineScope.() -> Unit = {
    state.getListState()?.animateScrollToItem(0)
}
