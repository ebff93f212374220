/*
 * Builds a composable callback that ignores its Float argument and always fails with a
 * PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

private fun loadingPainterResource(): @Composable (Float) -> Result<Painter> =
    { Result.failure(PainterFailure()) }
