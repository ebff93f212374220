/*
 * Drops the given throwable and returns a failed Result wrapping a fresh PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable

import io.kamel.image.PainterFailure

@Composable
private fun <T : Any> asyncPainterErrorFailure(it: Throwable): Result<T> = Result.failure(PainterFailure())
