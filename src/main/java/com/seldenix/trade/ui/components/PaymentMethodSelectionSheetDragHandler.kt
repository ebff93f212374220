/*
 * Installs drag detection with empty callbacks. Drags over the element it is attached to are
 * recognized and consumed by detectDragGestures but lead to no action. Being internal, it can be
 * passed to pointerInput anywhere in this module.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 支付方式选择弹窗拖拽处理。
 * 检测拖拽手势，各回调均不做任何处理。
 */
internal object PaymentMethodSelectionSheetDragHandler : PointerInputEventHandler {
    /**
     * 检测拖拽手势，回调为空操作。
     *
     * @return 无返回值。
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { _ -> },
            onDragCancel = {},
            onDragEnd = {},
            onDrag = { _, _ -> },
        )
    }
}
