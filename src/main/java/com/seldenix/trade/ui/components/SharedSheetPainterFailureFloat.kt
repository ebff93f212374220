package com.seldenix.trade.ui.components

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

/**
 * Loading callback that always yields a failed result with a [PainterFailure].
 */
val SharedSheetPainterFailureFloat: @Composable (Float) -> Result<Nothing> = { progress -> Result.failure(PainterFailure()) }
