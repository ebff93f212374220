/*
 * Ignores the progress value and always returns a failed Result holding a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable

import io.kamel.image.PainterFailure

@Composable
private fun <T : Any> asyncPainterProgressFailure(progress: Float): Result<T> = Result.failure(PainterFailure())
