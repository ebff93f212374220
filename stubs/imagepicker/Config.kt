// Stands in for the image-picker library's configuration (io.github.brimera.imagepickerkmp.domain.config),
// which no served artifact holds under this package: only the members the app calls.
package io.github.brimera.imagepickerkmp.domain.config

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.brimera.imagepickerkmp.domain.models.CompressionLevel
import io.github.brimera.imagepickerkmp.domain.models.PhotoResult

/** What the camera launcher does with a taken photo, and whom it tells. */
data class ImagePickerConfig(
    val onPhotoCaptured: (PhotoResult) -> Unit,
    val onError: (Exception) -> Unit,
    val onDismiss: () -> Unit = {},
    val cameraCaptureConfig: CameraCaptureConfig = CameraCaptureConfig(),
)

data class CameraCaptureConfig(
    val compressionLevel: CompressionLevel = CompressionLevel.MEDIUM,
    val permissionAndConfirmationConfig: PermissionAndConfirmationConfig = PermissionAndConfirmationConfig(),
)

/**
 * [customConfirmationView] is shown with the taken photo, a confirm and a retry callback; without
 * one the photo is confirmed at once. The iOS fields have no effect on Android.
 */
data class PermissionAndConfirmationConfig(
    val customConfirmationView: (@Composable (PhotoResult, (PhotoResult) -> Unit, () -> Unit) -> Unit)? = null,
    val cancelButtonTextIOS: String? = null,
    val onCancelPermissionConfigIOS: (() -> Unit)? = null,
)

/** Colours a confirmation view may take instead of the defaults in [ImagePickerUiConstants]. */
data class UiConfig(
    val buttonColor: Color? = null,
    val iconColor: Color? = null,
)

object ImagePickerUiConstants {
    val confirmationCardBackgroundColor = Color(0xFF1E1E1E)
    val confirmationCardIconColor = Color.White
    val confirmationCardDialogBackground = Color.Black
    val confirmationCardRetryButtonColor = Color(0xFF616161)
    val confirmationCardAcceptButtonColor = Color(0xFF1E88E5)
    val confirmationCardButtonSpacing = 12.dp
    val confirmationCardButtonTextFontWeight = FontWeight.Medium
    val defaultCardElevation = 8.dp
}
