package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a coroutine block that calls the view model's refreshItems each time it is launched.
 */
internal fun refreshItemsEffect(
    state: HomePageViewModel
): suspend CoroutineScope.() -> Unit = {
    state.refreshItems()
}
