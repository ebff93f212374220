package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

// Maps any loading error to a painter failure.
internal object PainterFailureThrowableLambda :
@Composable
(Throwable) -> Result<Nothing?> {
    /**
     * The incoming throwable is discarded; callers never see its message.
     */
    @Composable
    override fun invoke(it: Throwable): Result<Nothing?> {
        return Result.failure(PainterFailure())
    }
}
