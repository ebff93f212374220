/*
 * Opens a camera capture screen and returns the captured photo's URI to the caller. The library's
 * ImagePickerLauncher sits inside a full-width area centred on the screen at 61.8% of its height,
 * over a backdrop colour, with a round close button near the bottom. Every way out pops the
 * navigator: a capture, an error, a dismissal, an iOS permission cancel and the close button. Only
 * a non-empty URI reaches onPhotoCaptured.
 */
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.ui.theme.appExtendedColors
import com.seldenix.trade.ui.utils.DrawableIcons
import io.github.brimera.imagepickerkmp.domain.config.CameraCaptureConfig
import io.github.brimera.imagepickerkmp.domain.config.ImagePickerConfig
import io.github.brimera.imagepickerkmp.domain.config.PermissionAndConfirmationConfig
import io.github.brimera.imagepickerkmp.domain.models.CompressionLevel
import io.github.brimera.imagepickerkmp.domain.models.PhotoResult
import io.github.brimera.imagepickerkmp.presentation.ui.components.ImagePickerLauncher

/**
 * 拍照页面 - 使用 Voyager Screen
 */
class CameraPickerScreen(
    private val onPhotoCaptured: (String) -> Unit
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        
        // A null result URI becomes "" further down. In that case the caller's callback is
        // skipped, but the screen is still popped, so it never stays open after a capture attempt.
        CameraPickerContent(
            onDismiss = { navigator.pop() },
            onPhotoCaptured = { photoUrl ->
                if (photoUrl.isNotEmpty()) {
                    onPhotoCaptured(photoUrl)
                }
                navigator.pop() // 关闭页面
            }
        )
    }
}

@Composable
private fun CameraPickerContent(onDismiss: () -> Unit, onPhotoCaptured: (String) -> Unit) {
    val ext = appExtendedColors()
    // This is the fraction of the full screen height given to the capture area, which is centred
    // vertically.
    val captureAreaHeightFraction = 0.618f

    Box(modifier = Modifier.fillMaxSize().background(ext.scrimCameraBackdrop)) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(captureAreaHeightFraction)
                .align(Alignment.Center)
                .background(ext.mediaBackground)
        ) {
            // The taken photo is shown with 重拍/确认 buttons before it is passed on.
            val perms = PermissionAndConfirmationConfig(
                customConfirmationView = CameraPickerScreenLambdas.confirmationView,
                cancelButtonTextIOS = "取消",
                onCancelPermissionConfigIOS = { onDismiss() }
            )
            // MEDIUM compression is applied to the captured image before its URI is reported.
            val cameraCfg = CameraCaptureConfig(
                compressionLevel = CompressionLevel.MEDIUM,
                permissionAndConfirmationConfig = perms
            )
            // onError throws the exception away and just dismisses, so a failed capture looks to
            // the caller like a cancel.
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

        // This box is declared after the capture area, so the close button is drawn on top of it.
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
