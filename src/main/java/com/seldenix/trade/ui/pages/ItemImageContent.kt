/*
 * Shows an item image that Kamel loads asynchronously, with a small 24dp spinner in the primary
 * colour until it arrives. The given path goes through getImageUrl with 360 and 360 before
 * asyncPainterResource loads it.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * The image fills its parent and uses Crop, so an image with a different aspect ratio is trimmed
 * at the edges rather than letterboxed.
 */
@Composable
internal fun ItemImageContent(imageUrl: String) {
    // 使用KamelImage作为主要的图片加载器
    KamelImage(
        asyncPainterResource(data = getImageUrl(imageUrl, 360, 360)),
        contentDescription = "物品图片",
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxSize(),
        // 加载状态
        onLoading = {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp
            )
        },
        onFailure = {
        }
    )
}
