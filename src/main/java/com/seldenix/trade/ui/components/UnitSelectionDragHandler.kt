/*
 * Provides one shared pointer-input handler that runs drag detection with every callback empty, so
 * a drag on the element changes no state.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

// Consumes drag gestures without reacting to them
internal val UnitSelectionDragHandler: PointerInputEventHandler = PointerInputEventHandler {
    detectDragGestures(
        onDragStart = {},
        onDragEnd = {},
        onDragCancel = {},
        onDrag = { _, _ -> }
    )
}
