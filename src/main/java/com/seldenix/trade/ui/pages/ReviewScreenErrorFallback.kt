/*
 * Composable error fallback that ignores the given throwable and returns a failed Result wrapping
 * a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure
import kotlin.Result

@Composable
fun reviewScreenErrorFallback(it: Throwable): Result<Any> {
            return Result.failure(PainterFailure())
        }
