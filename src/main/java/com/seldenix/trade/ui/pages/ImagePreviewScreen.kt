package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

/**
 * 图片预览屏幕
 */
class ImagePreviewScreen(
    private val imageUrls: List<String>,
    private val initialIndex: Int = 0
) : Screen {
    /**
     * List hashCode depends on the URLs' content, so equal lists with the same start index give
     * equal keys, as does a hash collision.
     */
    override val key = "image_preview_${imageUrls.hashCode()}_$initialIndex"

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        
        // 创建返回回调，使用 remember 确保稳定性
        val onBack = remember(navigator) {
            {
                println("ImagePreviewScreen onBack 被调用")
                // A failed pop is printed and swallowed, so onBack never throws into its caller.
                try {
                    navigator.pop()
                    println("navigator.pop() 执行成功")
                } catch (e: Exception) {
                    println("navigator.pop() 执行失败: ${e.message}")
                }
            }
        }
        
        ImagePreviewContent(
            imageUrls = imageUrls,
            initialIndex = initialIndex,
            onBack = onBack
        )
    }
}
