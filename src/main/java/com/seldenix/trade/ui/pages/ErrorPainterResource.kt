/*
 * Builds a composable callback that ignores its Throwable and always fails with a new
 * PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

private fun errorPainterResource(): @Composable (Throwable) -> Result<Painter> =
    { Result.failure(PainterFailure()) }
