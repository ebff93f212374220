/*
 * Holds the view model and list state so that a single suspend call runs getMsgFromServer with
 * them.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyListState
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class MessageLoader(
    private val viewModel: ChatViewModel,
    private val listState: LazyListState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        getMsgFromServer(viewModel, listState)
    }
}
