package com.seldenix.trade.ui.pages

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 点击空白区域取消输入框焦点
 */
suspend fun PointerInputScope.detectTapToClearFocus(focusManager: FocusManager) = detectTapGestures(
    onTap = { focusManager.clearFocus() }
)
