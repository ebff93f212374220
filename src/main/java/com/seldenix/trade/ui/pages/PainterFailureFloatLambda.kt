package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

// Reports a painter failure whatever the loading progress is.
internal object PainterFailureFloatLambda :
@Composable
(Float) -> Result<Nothing?> {
    /**
     * The progress value is ignored; every call yields a fresh failure.
     */
    @Composable
    override fun invoke(progress: Float): Result<Nothing?> {
        return Result.failure(PainterFailure())
    }
}
