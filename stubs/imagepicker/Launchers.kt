// Stands in for the image-picker library's launchers (io.github.brimera.imagepickerkmp.presentation.ui.components),
// which no served artifact holds under this package. They do the work through Android's own
// ActivityResult contracts: the gallery through the system document picker, the camera through
// ACTION_IMAGE_CAPTURE into a cache file shared by the FileProvider the manifest declares.
package io.github.brimera.imagepickerkmp.presentation.ui.components

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import io.github.brimera.imagepickerkmp.domain.config.ImagePickerConfig
import io.github.brimera.imagepickerkmp.domain.models.MimeType
import io.github.brimera.imagepickerkmp.domain.models.PhotoResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The authority of the FileProvider (declared in the manifest over res/xml/file_paths) the camera writes through. */
private fun fileProviderAuthority(context: Context) = "${context.packageName}.imagepicker.fileprovider"

/**
 * Opens the system picker once when it enters composition. The chosen images (at most
 * [selectionLimit]) are copied into the cache and handed on as file:// URIs; picking nothing is a
 * dismissal.
 */
@Composable
fun GalleryPickerLauncher(
    onPhotosSelected: (List<PhotoResult>) -> Unit,
    onError: (Exception) -> Unit,
    onDismiss: () -> Unit,
    allowMultiple: Boolean,
    mimeTypes: List<MimeType>,
    selectionLimit: Long,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val deliver = { uris: List<Uri> ->
        if (uris.isEmpty()) onDismiss()
        else scope.launch {
            try {
                val photos = withContext(Dispatchers.IO) {
                    uris.take(selectionLimit.toInt().coerceAtLeast(1)).map { PhotoResult(copyToCache(context, it)) }
                }
                onPhotosSelected(photos)
            } catch (e: Exception) {
                onError(e)
            }
        }
    }
    val many = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { deliver(it) }
    val one = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { deliver(listOfNotNull(it)) }
    LaunchedEffect(Unit) {
        val types = mimeTypes.map { it.value }.toTypedArray()
        try {
            if (allowMultiple) many.launch(types) else one.launch(types)
        } catch (e: Exception) {
            onError(e)
        }
    }
}

/**
 * Takes one photo with the device camera (asking for the camera permission first when needed),
 * then shows the configured confirmation view; its retry takes another photo.
 */
@Composable
fun ImagePickerLauncher(config: ImagePickerConfig) {
    val context = LocalContext.current
    var attempt by remember { mutableIntStateOf(0) }
    var photo by remember { mutableStateOf<PhotoResult?>(null) }
    val target = remember(attempt) { File(context.cacheDir, "camera_${System.currentTimeMillis()}_$attempt.jpg") }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved && target.length() > 0) photo = PhotoResult(Uri.fromFile(target).toString())
        else config.onDismiss()
    }
    val takePhoto = {
        try {
            camera.launch(FileProvider.getUriForFile(context, fileProviderAuthority(context), target))
        } catch (e: Exception) {
            config.onError(e)
        }
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) takePhoto() else config.onError(SecurityException("camera permission denied"))
    }
    LaunchedEffect(attempt) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) takePhoto()
        else permission.launch(Manifest.permission.CAMERA)
    }
    val result = photo ?: return
    val confirmation = config.cameraCaptureConfig.permissionAndConfirmationConfig.customConfirmationView
    if (confirmation != null) {
        confirmation(result, config.onPhotoCaptured) {
            photo = null
            attempt++
        }
    } else {
        LaunchedEffect(result) { config.onPhotoCaptured(result) }
    }
}

private fun copyToCache(context: Context, uri: Uri): String {
    val ext = if (context.contentResolver.getType(uri) == MimeType.IMAGE_PNG.value || uri.path.orEmpty().endsWith(".png")) "png" else "jpg"
    val file = File.createTempFile("picked_", ".$ext", context.cacheDir)
    context.contentResolver.openInputStream(uri).use { input ->
        requireNotNull(input) { "cannot read $uri" }
        file.outputStream().use { input.copyTo(it) }
    }
    return Uri.fromFile(file).toString()
}
