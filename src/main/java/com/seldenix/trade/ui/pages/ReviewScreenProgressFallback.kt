/*
 * Composable progress fallback that ignores the progress value and returns a failed Result
 * wrapping a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure
import kotlin.Result

@Composable
fun reviewScreenProgressFallback(progress: Float): Result<Any> {
            return Result.failure(PainterFailure())
        }
