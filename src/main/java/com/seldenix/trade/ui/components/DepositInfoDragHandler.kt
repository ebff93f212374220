package com.seldenix.trade.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Обработчик, который поглощает жесты перетаскивания, ничего с ними не делая
object DepositInfoDragHandler : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // detectDragGestures consumes each drag change even with empty callbacks. It loops over
        // gestures and returns only when the pointer input scope is cancelled.
        detectDragGestures(
            // Вызывается, когда начинается жест перетаскивания
            onDragStart = { },

            // Вызывается, когда жест перетаскивания заканчивается
            onDragEnd = { },

            // Вызывается, когда жест перетаскивания отменяется
            onDragCancel = { },

            // Вызывается при каждом движении точки касания
            onDrag = { _, _ -> }
        )
    }

}
