/*
 * Builds a pointer-input loop that tracks whether a pull-to-refresh drag is in progress. It reads
 * events in the Initial pass and never consumes them, so child content still gets every touch. It
 * only sets isDragging. isAtTop and updatedIsRefreshing are read fresh on each event.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass

// A new press at the top of the list (while not refreshing) starts a drag; releasing ends it
internal fun pullToRefreshPointerInput(
    updatedIsRefreshing: State<Boolean>,
    isAtTop: State<Boolean>,
    isDragging: MutableState<Boolean>
): suspend AwaitPointerEventScope.() -> Unit = {
    var event: PointerEvent = awaitPointerEvent(PointerEventPass.Initial)
    while (true) {
        // Only the first pointer change is checked, so extra fingers cannot start or end a drag.
        val change = event.changes.firstOrNull()
        if (change != null) {
            // The press edge is a change from not pressed to pressed. A drag starts only when the
            // list is at the top and no refresh is running.
            if (change.pressed && !change.previousPressed) {
                if (isAtTop.value && !updatedIsRefreshing.value) {
                    isDragging.value = true
                }
            } else if (!change.pressed && change.previousPressed) {
                if (isDragging.value) {
                    isDragging.value = false
                }
            }
        }
        // This loop has no exit, so it runs until the pointer-input coroutine is cancelled.
        event = awaitPointerEvent(PointerEventPass.Initial)
    }
}
