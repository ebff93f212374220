package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class ItemImageContent(
    private val items: List<String>,
    private val imageUrls: List<String>,
    private val onImageClick: (Int) -> Unit
) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Looked up by value: a duplicate URL reports its first position, and a URL absent from
        // imageUrls reports -1.
        val imageUrl = items[index]
        // Position of this image in the full list, passed back on click
        val imageIndex = imageUrls.indexOf(imageUrl)
        // Click lambda is rebuilt only when the callback or index changes.
        Surface(
            onClick = remember(onImageClick, imageIndex) { { onImageClick(imageIndex) } },
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(12.dp)),
            content = { ImageContent(imageUrl) }
        )
    }
}
