/*
 * A composable function object that ignores the Float progress it receives and returns a failed
 * Result wrapping a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterFailureSize : @Composable (Float) -> Result<Nothing> {
    @NonRestartableComposable
    @Composable
    override fun invoke(
        progress: Float,
    ): Result<Nothing> {
        return Result.failure(PainterFailure())
    }
}
