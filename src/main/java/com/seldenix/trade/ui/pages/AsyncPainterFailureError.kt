/*
 * A composable function object that ignores the thrown error it receives and returns a failed
 * Result wrapping a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterFailureError : @Composable (Throwable) -> Result<Nothing> {
    @NonRestartableComposable
    @Composable
    override fun invoke(
        it: Throwable,
    ): Result<Nothing> {
        return Result.failure(PainterFailure())
    }
}
