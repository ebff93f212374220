package com.seldenix.trade.ui.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

/**
 * 图片列表中每一项的内容：点击时回传图片在imageUrls中的索引
 */
internal fun LazyListScope.ItemImagesItemContent(
    items: List<String>,
    imageUrls: List<String>,
    onImageClick: (Int) -> Unit
) {
    // indexOf gives -1 for a URL absent from imageUrls, and the first position for a duplicated
    // URL.
    items(items) { imageUrl ->
        // 找到图片在imageUrls中的原始索引
        val originalIndex = imageUrls.indexOf(imageUrl)

        // Clipping keeps the click ripple within the rounded corners; Crop fills the 120dp square
        // without letterboxing.
        Surface(
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(12.dp)),
            onClick = { onImageClick(originalIndex) }
        ) {
            Image(
                painter = rememberAsyncImagePainter(model = imageUrl),
                contentDescription = "Item image",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
