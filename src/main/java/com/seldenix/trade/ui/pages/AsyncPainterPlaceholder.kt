package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

// Painter result reported while the image is still loading.
private val AsyncPainterPlaceholder: @Composable (Float) -> Result<Painter> = {
    Result.failure(PainterFailure())
}
