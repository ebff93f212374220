/*
 * Draws one image tile for a lazy list: the string at the given index is passed to getImageUrl
 * with 360 by 360, loaded asynchronously, cropped into a 120 dp rounded square, blurred, then
 * covered by a theme overlay. As an extension on LazyItemScope, it can be called directly inside an
 * item lambda.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.seldenix.trade.ui.theme.ExtendedColors
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

@Composable
internal fun LazyItemScope.BlurredBoxImageTile(
    index: Int,
    items: List<String>,
    extendedColors: ExtendedColors
) {
    // index must lie in 0 until items.size, or this lookup throws IndexOutOfBoundsException.
    val item = items[index]
    // Clipping the outer Box gives the image and the overlay the same rounded corners.
    Box(
        modifier = Modifier
            .size(120.dp)
            .clip(RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        val imageUrl = getImageUrl(item, 360, 360)
        // Blurred thumbnail with a subtle scrim drawn on top
        KamelImage(
            resource = asyncPainterResource(
                data = imageUrl,
            ),
            contentDescription = "盲盒物品图片",
            modifier = Modifier
                .fillMaxSize()
                .blur(20.dp),
            contentScale = ContentScale.Crop,
            onLoading = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                )
            },
            onFailure = {
                Box(
                    modifier = Modifier.fillMaxSize()
                )
            }
        )
        // Declared after the image, so it draws above it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(extendedColors.scrimOverlaySubtle)
        )
    }
}
