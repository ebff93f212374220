/*
 * Composable error fallback that ignores the Throwable and always returns a failed Result holding
 * PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

private val MallCheckoutScreenPainterErrorFallback: @Composable (Throwable) -> Result<Painter> = {
    Result.failure(PainterFailure())
}
