/*
 * A composable function object that ignores its Throwable argument and returns a failed Result
 * holding a newly created PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterFailureErrorRetry : @Composable (Throwable) -> Result<Nothing> {
    @NonRestartableComposable
    @Composable
    override fun invoke(
        it: Throwable,
    ): Result<Nothing> {
        return Result.failure(PainterFailure())
    }
}
