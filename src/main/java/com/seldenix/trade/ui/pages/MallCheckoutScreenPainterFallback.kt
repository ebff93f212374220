/*
 * Composable fallback that ignores its Float argument and always returns a failed Result holding
 * PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

private val MallCheckoutScreenPainterFallback: @Composable (Float) -> Result<Painter> = {
    Result.failure(PainterFailure())
}
