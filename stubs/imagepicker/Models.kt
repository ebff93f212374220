// Stands in for the image-picker library's models (io.github.brimera.imagepickerkmp.domain.models),
// which no served artifact holds under this package: only the members the app calls.
package io.github.brimera.imagepickerkmp.domain.models

/** A picked or taken photo; [uri] is a file:// URI of a copy the app may read, upload and delete. */
data class PhotoResult(val uri: String)

/** The image types a gallery pick may return. */
enum class MimeType(val value: String) {
    IMAGE_JPEG("image/jpeg"),
    IMAGE_PNG("image/png"),
}

/**
 * How hard the library would compress a taken photo. The stand-in keeps the photo as the camera
 * saved it; the app compresses every image itself before uploading it.
 */
enum class CompressionLevel {
    MEDIUM,
}
