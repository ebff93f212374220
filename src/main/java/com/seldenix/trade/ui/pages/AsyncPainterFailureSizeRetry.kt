/*
 * A composable function object that ignores its progress argument and returns a failed Result
 * holding a newly created PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterFailureSizeRetry : @Composable (Float) -> Result<Nothing> {
    @NonRestartableComposable
    @Composable
    override fun invoke(
        progress: Float,
    ): Result<Nothing> {
        return Result.failure(PainterFailure())
    }
}
