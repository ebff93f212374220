/*
 * Maps any throwable to a failed Result<Painter>, dropping the original error in favour of a new
 * PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

import io.kamel.image.PainterFailure

@Composable
private fun asyncPainterErrorFailureInstance(it: Throwable): Result<Painter> = Result.failure(PainterFailure())
