/*
 * Reports an image's list position when tapped, through a clickable wrapper composable or through
 * a function object that binds one index to a callback.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// 可点击的图片组件
@Composable
private fun ClickableImage(
    imageUrl: String,
    modifier: Modifier = Modifier,
    index: Int,
    onImageClick: (Int) -> Unit
) {
    // The click handler is chained after the caller's modifier, so it covers the whole box.
    Box(
        modifier = modifier
            .clickable { onImageClick(index) }
    ) {
        ItemImageContent(imageUrl)
    }
}

internal class ImageClickAction(
    private val onImageClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onImageClick(index)
    }
}
