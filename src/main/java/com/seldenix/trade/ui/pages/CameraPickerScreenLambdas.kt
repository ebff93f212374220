/*
 * Keeps one stored composable that passes the taken photo and its confirm and retry callbacks
 * straight to ImageConfirmationViewWithCustomButtons, so the picker reuses a single lambda
 * instance.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable

import com.seldenix.trade.ui.components.ImageConfirmationViewWithCustomButtons

import io.github.brimera.imagepickerkmp.domain.models.PhotoResult

object CameraPickerScreenLambdas {
  // Confirmation view shown after a photo has been taken
  internal val confirmationView: @Composable (PhotoResult, (PhotoResult) -> Unit, () -> Unit) -> Unit =
      { result, onConfirm, onRetry ->
        ImageConfirmationViewWithCustomButtons(result, onConfirm, onRetry)
      }
}
