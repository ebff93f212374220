/*
 * Renders one lazy-list entry as a clickable 120dp surface with 12dp rounded corners, showing the
 * image string found at that position in items.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class ItemImageItem(
    private val items: List<String>,
    private val imageUrls: List<String>,
    private val onImageClick: (Int) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val image = items[index]
        // Clicks report the image's position in the full URL list, not in the displayed items
        val actualIndex = imageUrls.indexOf(image)

        // If the string is absent from imageUrls, indexOf gives -1 and a click reports -1; with
        // duplicate URLs, the first match's position is reported.
        Surface(
            onClick = { onImageClick(actualIndex) },
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(12.dp)),
            content = { ItemImageContent(image) }
        )
    }
}
