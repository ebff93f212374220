/*
 * Adds one clickable, rounded 120dp image tile per entry of items to a lazy list, each tile
 * reporting that entry's index in imageUrls when clicked.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Inline image entries; a click reports the image's position in [imageUrls].
 */
internal fun LazyListScope.itemImagesInlineItems(
    items: List<String>,
    imageUrls: List<String>,
    onImageClick: (Int) -> Unit
) {
    items(items) { item ->
        val startIndex = imageUrls.indexOf(item)
        // indexOf yields the first match, so duplicate URLs all report the first position and a
        // URL missing from imageUrls reports -1; the remembered lambda is reused until
        // onImageClick or that index changes.
        val imgClick = remember(
            onImageClick,
            startIndex,
        ) { { onImageClick(startIndex) } }
        val modifier = Modifier.size(120.dp).clip(RoundedCornerShape(12.dp))
        Surface(
            onClick = imgClick,
            modifier = modifier
        ) {
            ItemImageContent(imageUrl = item)
        }
    }
}
