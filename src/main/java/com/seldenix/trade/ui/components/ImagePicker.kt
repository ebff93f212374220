/*
 * Lets a user build a capped list of image URI strings from the camera or the gallery, shown as a
 * row of thumbnails with remove buttons and a trailing add tile. ImagePicker keeps no list of its
 * own: it reads selectedImages and reports each change through onImagesSelected, so the caller
 * must pass the new list back in before the row updates. Two remembered flags drive the flow. The
 * add tile opens the source sheet, and the sheet either pushes a camera screen through the
 * navigator or hands over to the gallery launcher, closing its own flag first in both cases.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.LocalNavigator

import com.seldenix.trade.ui.pages.CameraPickerScreen
import com.seldenix.trade.ui.theme.appExtendedColors
import com.seldenix.trade.ui.utils.DrawableIcons

import io.github.brimera.imagepickerkmp.domain.models.MimeType
import io.github.brimera.imagepickerkmp.presentation.ui.components.GalleryPickerLauncher

import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

@Composable
fun ImagePicker(
    selectedImages: List<String>,
    onImagesSelected: (List<String>) -> Unit,
    maxImages: Int = 3,
    modifier: Modifier = Modifier
) {
    // This is null when no Voyager navigator is in the composition; then the safe call below skips
    // the push, and choosing the camera only closes the sheet.
    val navigator = LocalNavigator.current
    var showImageSourceSheet by remember { mutableStateOf(false) }
    var showGalleryPicker by remember { mutableStateOf(false) }

    Box(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) {
                // Items are addressed by position, so removal rebuilds the list without that
                // index: removing index 1 from [a, b, c] reports [a, c].
                items(selectedImages.size) { index ->
                    val imageUri = selectedImages[index]
                    SelectedImageItem(
                        imageUrl = imageUri,
                        onRemove = {
                            val newList = selectedImages.toMutableList()
                            newList.removeAt(index)
                            onImagesSelected(newList)
                        }
                    )
                }

                // The add tile exists only while there is room, so with maxImages 3 and three
                // images selected the sheet cannot be opened.
                if (selectedImages.size < maxImages) {
                    item {
                        AddImageButton(
                            onClick = { showImageSourceSheet = true }
                        )
                    }
                }
            }
        }
        if (showImageSourceSheet) {
            ImageSourceSelectionSheet(
                onDismiss = { showImageSourceSheet = false },
                onSelectCamera = {
                    showImageSourceSheet = false
                    navigator?.push(
                        CameraPickerScreen { uri ->
                            if (uri.isNotEmpty() && selectedImages.size < maxImages) {
                                // The camera returns one URI. It is appended only if it is
                                // non-empty and a slot is free, so with 2 of 3 selected the caller
                                // receives 3 items.
                                onImagesSelected(selectedImages + uri)
                            }
                        }
                    )
                },
                onSelectGallery = {
                    showImageSourceSheet = false
                    showGalleryPicker = true
                }
            )
        }
        if (showGalleryPicker) {
            // This is the number of free slots, passed on as the gallery's selection limit. With
            // maxImages 3 and one image selected, the limit is 2 and multi-select is on; with two
            // selected, the limit is 1 and the gallery allows a single pick.
            val maxSelectionImages = maxImages - selectedImages.size
            // Every callback clears showGalleryPicker, so the launcher leaves the composition
            // after one result, error or dismissal. Images without a non-empty URI are dropped,
            // and if none remain the list is not reported at all.
            GalleryPickerLauncher(
                onPhotosSelected = { images ->
                    val uris = images.mapNotNull { it.uri?.toString()?.takeIf { it.isNotEmpty() } }
                    if (uris.isNotEmpty()) {
                        val newList = selectedImages.toMutableList()
                        // Only fill the slots that are still free
                        val available = maxImages - newList.size
                        // With maxImages 3, one image selected and four URIs returned, take(2)
                        // keeps the first two and the caller gets three items.
                        newList.addAll(uris.take(available))
                        onImagesSelected(newList)
                    }
                    showGalleryPicker = false
                },
                onError = { showGalleryPicker = false },
                onDismiss = { showGalleryPicker = false },
                allowMultiple = maxSelectionImages > 1,
                mimeTypes = listOf(
                    MimeType.IMAGE_JPEG,
                    MimeType.IMAGE_PNG
                ),
                selectionLimit = maxSelectionImages.toLong()
            )
        }
    }
}

/**
 * Draws an 80dp rounded thumbnail. The image fills and is cropped to the square, and a remove
 * button is pinned to the top-end corner.
 */
@Composable
private fun SelectedImageItem(
    imageUrl: String,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier
) {
    val extendedColors = appExtendedColors()
    Box(
        modifier = modifier
            .size(80.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // The string is handed to Kamel as the resource data, so the picture loads asynchronously
        // after the tile is drawn.
        KamelImage(
            resource = asyncPainterResource(data = imageUrl),
            contentDescription = "已选择的图片",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // A 24dp button with a 12dp corner radius gives a circle, and the heavy scrim behind the
        // icon keeps it visible over any photo.
        IconButton(
            onClick = onRemove,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(24.dp)
                .background(extendedColors.scrimOverlayHeavy, RoundedCornerShape(12.dp))
        ) {
            DrawableIcons.Close(
                size = 16.dp,
                tint = extendedColors.onMedia
            )
        }
    }
}

/**
 * Uses the same 80dp size and 8dp corners as a thumbnail so it lines up as the last cell of the
 * row. The whole tile is the click target.
 */
@Composable
private fun AddImageButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(80.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(
                width = 2.dp,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DrawableIcons.Add(
                size = 24.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "添加",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
