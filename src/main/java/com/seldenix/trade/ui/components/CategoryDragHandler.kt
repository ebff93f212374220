package com.seldenix.trade.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

// Swallows drag gestures without acting on them.
private suspend fun PointerInputScope.categoryDragGestures() =
    detectDragGestures(
        onDragStart = {},
        onDragEnd = {},
        onDragCancel = {},
        onDrag = { _: PointerInputChange, _: Offset -> }
    )
