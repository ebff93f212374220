/*
 * Returns a failed Result<Painter> holding a new PainterFailure, whatever progress value is
 * passed.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

import io.kamel.image.PainterFailure

@Composable
private fun asyncPainterProgressFailureInstance(progress: Float): Result<Painter> = Result.failure(PainterFailure())
