package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

// Reports a painter failure whatever the loading progress is.
internal object PainterFailureFloatLambdaSecond :
@Composable
(Float) -> Result<Nothing?> {
    /**
     * Progress is never read; each call returns a new failure result.
     */
    @Composable
    override fun invoke(progress: Float): Result<Nothing?> {
        return Result.failure(PainterFailure())
    }
}
