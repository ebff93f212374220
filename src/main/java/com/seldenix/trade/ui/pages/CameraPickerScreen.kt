package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

/**
 * 拍照页面 - 使用 Voyager Screen
 */
class CameraPickerScreen(
    private val onPhotoCaptured: (String) -> Unit
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        
        CameraPickerContent(
            onDismiss = { navigator.pop() },
            onPhotoCaptured = { photoUrl ->
                if (photoUrl.isNotEmpty()) {
                    // An empty path is not passed on, but the screen pops either way.
                    onPhotoCaptured(photoUrl)
                }
                navigator.pop() // 关闭页面
            }
        )
    }
}
