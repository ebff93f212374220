/*
 * Starts one async upload per selected image in the caller's scope. Each upload sends a compressed
 * copy under a fresh key with the shared token, then all are awaited in selection order.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.PublishPageViewModel
import com.seldenix.trade.utils.ImageCompressor
import com.seldenix.trade.utils.NetworkInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.datetime.Clock

// 并发上传所选图片，并按顺序收集上传结果
internal class UploadResultsTask(
    private val viewModel: PublishPageViewModel,
    private val uploadToken: String
) {
    suspend fun invoke(scope: CoroutineScope): List<Result<String>> {
        val uploadJobs = viewModel.selectedImages.mapIndexed { index, imageUri ->
            scope.async {
                val timestamp = Clock.System.now().toEpochMilliseconds()
                val randomStr = NetworkInitializer.randomAlphanumericString()

                // The index keeps keys distinct even when two jobs get the same timestamp and
                // random string.
                val key = "image_${randomStr}_${timestamp}_${index}.jpg"
                // What is sent is a compressed copy of the image, removed again once uploaded.
                val compressed = ImageCompressor.compressImage(imageUri)
                // The finally block deletes the compressed copy whether the upload returns or
                // throws.
                try {
                    ApiService.uploadImageToQiniu(compressed.compressedPath, key, uploadToken)
                } finally {
                    LocalStorageManagerInstance.instance.deleteFile(compressed.compressedPath)
                }
            }
        }

        // Awaiting in list order keeps each result at its image's index, and an exception thrown
        // in a job is rethrown here.
        return uploadJobs.map { it.await() }
    }
}
