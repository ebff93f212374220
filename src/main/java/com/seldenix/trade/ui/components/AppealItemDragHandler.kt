package com.seldenix.trade.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes drag gestures so they do not reach the content behind the sheet.
internal object AppealItemDragHandler :
    PointerInputEventHandler {
    /**
     * Detection alone consumes each drag; the callback ignores the offsets on purpose.
     */
    override suspend fun PointerInputScope.invoke(): kotlin.Unit =
        detectDragGestures(
            onDrag = { _, _ -> },
        )
}
