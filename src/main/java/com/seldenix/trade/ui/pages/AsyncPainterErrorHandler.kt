package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

// Painter result reported when loading the image failed.
private val AsyncPainterErrorHandler: @Composable (Throwable) -> Result<Painter> = {
    Result.failure(PainterFailure())
}
