package com.seldenix.trade.ui.components

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

/**
 * Failure callback that always yields a failed result with a [PainterFailure].
 */
val SharedSheetPainterFailureThrowable: @Composable (Throwable) -> Result<Nothing> = { _ -> Result.failure(PainterFailure()) }
