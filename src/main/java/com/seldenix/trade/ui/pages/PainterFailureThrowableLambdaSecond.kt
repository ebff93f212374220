package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

// Maps any loading error to a painter failure.
internal object PainterFailureThrowableLambdaSecond :
@Composable
(Throwable) -> Result<Nothing?> {
    /**
     * The received throwable is dropped, so every error looks the same.
     */
    @Composable
    override fun invoke(it: Throwable): Result<Nothing?> {
        return Result.failure(PainterFailure())
    }
}
