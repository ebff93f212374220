/*
 * Uploads the image whose URI is pending, sets the view model's uploading flag during the call and
 * reports the result through its success or error message.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.State

import com.seldenix.trade.ui.viewmodel.SettingsViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Upload pending image avatar
 */
internal suspend fun uploadPendingAvatar(

    viewModel: SettingsViewModel,scope: CoroutineScope
,pendingImageUri:State<String?>){
    val pendingUri = pendingImageUri.value

    // A null or empty URI means nothing is pending, so the uploading flag is left unchanged.
    if (!pendingUri.isNullOrEmpty()) {
        viewModel.setIsUploading(true)

        try {
            uploadAndUpdateAvatar(
                imageUri = pendingUri,
                scope = scope,
                viewModel = viewModel
            ) { success ->
                viewModel.setIsUploading(false)
                if (success) {
                    viewModel.showSuccessMessage("头像更新成功")
                } else {
                    viewModel.showErrorMessage("头像更新失败，请重试")
                }
            }
        } finally {
            // This runs even if the upload call throws, so the pending URI is cleared whenever an
            // upload was attempted.
            viewModel.clearPendingImageUri()
        }
    }
}
