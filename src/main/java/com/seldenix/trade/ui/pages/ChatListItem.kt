/*
 * Renders one row of the chat list by choosing a composable from the type of the message at the
 * given index. Messages whose type is "SYSTEM" get a plain full-width system row. Every other type
 * becomes a chat bubble with click, retry and avatar callbacks. The callbacks share state with the
 * screen through currentMessageId, showAddressSheet, scope, viewModel and navigator.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ChatMessage
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.ChatListItem(
    index: Int,
    items: List<ChatMessage>,
    maxTextWidth: Dp,
    scope: CoroutineScope,
    viewModel: ChatViewModel,
    navigator: Navigator,
    otherUserId: Int,
    otherNickname: String,
    otherAvatar: String,
    currentMessageId: MutableState<String?>,
    showAddressSheet: MutableState<Boolean>
) {
    // The index must be valid for items. The caller's key and content-type lambdas index the same
    // list.
    val message = items[index]
    // Only the exact string "SYSTEM" selects the system row. Any other value, including an unknown
    // one, falls through to the chat bubble.
    when (message.type) {
        "SYSTEM" -> {
            com.seldenix.trade.ui.pages.SystemMessageItem(
                message = message,
                modifier = Modifier.fillMaxWidth()
            )
        }
        else -> {
            com.seldenix.trade.ui.pages.ChatMessageItem(
                message = message,
                modifier = Modifier.fillMaxWidth(),
                maxWidth = maxTextWidth,
                onClick = remember(message) {
                    SelectMessageAction(
                        message = message,
                        currentMessageId = currentMessageId,
                        showAddressSheet = showAddressSheet
                    )
                },
                onRetry = remember(scope, message, viewModel) {
                    retryMessageAction(scope, message, viewModel)
                },
                onAvatarClick = remember(navigator, otherUserId, otherNickname, otherAvatar) {
                    OpenProfileAction(
                        navigator = navigator,
                        otherUserId = otherUserId,
                        otherNickname = otherNickname,
                        otherAvatar = otherAvatar
                    )
                },
                navigator = navigator,
                scope = scope
            )
        }
    }
}
