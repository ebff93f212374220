/*
 * Pointer input handler that runs Compose drag detection with empty callbacks, so drags on its
 * element trigger no action.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

private val ShelfLifeDragHandler: PointerInputEventHandler = PointerInputEventHandler {
    // 接收拖动手势，但不做任何处理
    detectDragGestures(
        onDragStart = { },
        onDragEnd = { },
        onDragCancel = { },
        onDrag = { _, _ -> }
    )
}
