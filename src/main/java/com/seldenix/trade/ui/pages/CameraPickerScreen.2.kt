package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.seldenix.trade.ui.theme.appExtendedColors
import com.seldenix.trade.ui.utils.DrawableIcons
import io.github.brimera.imagepickerkmp.domain.config.CameraCaptureConfig
import io.github.brimera.imagepickerkmp.domain.config.ImagePickerConfig
import io.github.brimera.imagepickerkmp.domain.config.PermissionAndConfirmationConfig
import io.github.brimera.imagepickerkmp.domain.models.CompressionLevel
import io.github.brimera.imagepickerkmp.domain.models.PhotoResult
import io.github.brimera.imagepickerkmp.presentation.ui.components.ImagePickerLauncher

@Composable
private fun CameraPickerContent(onDismiss: () -> Unit, onPhotoCaptured: (String) -> Unit) {
    val ext = appExtendedColors()
    // Fraction of the full height given to the centered capture area. On an 800dp-tall screen it
    // is about 494dp, leaving about 153dp of backdrop above and below.
    val topPaddingRatio = 0.618f

    Box(modifier = Modifier.fillMaxSize().background(ext.scrimCameraBackdrop)) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(topPaddingRatio)
                .align(Alignment.Center)
                .background(ext.mediaBackground)
        ) {
            // The confirmation step is replaced by one that confirms at once. Keying
            // LaunchedEffect on photoResult makes onConfirm run once per result, not on every
            // recomposition.
            val perms = PermissionAndConfirmationConfig(
                customConfirmationView = { photoResult, onConfirm, _ ->
                    LaunchedEffect(photoResult) { onConfirm(photoResult) }
                },
                cancelButtonTextIOS = "取消",
                onCancelPermissionConfigIOS = { onDismiss() }
            )
            val cameraCfg = CameraCaptureConfig(
                compressionLevel = CompressionLevel.MEDIUM,
                permissionAndConfirmationConfig = perms
            )
            ImagePickerLauncher(
                config = ImagePickerConfig(
                    onPhotoCaptured = { result: PhotoResult ->
                        val uri = result.uri ?: ""
                        onPhotoCaptured(uri)
                    },
                    onError = { _: Exception -> onDismiss() },
                    onDismiss = { onDismiss() },
                    cameraCaptureConfig = cameraCfg
                )
            )
        }

        // Declared after the capture area, so the close button is drawn above it.
        Box(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 40.dp)
        ) {
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.size(48.dp)
                    .background(ext.mediaControlBackground, CircleShape)
            ) {
                DrawableIcons.Close(size = 24.dp, tint = ext.onMedia)
            }
        }
    }
}
