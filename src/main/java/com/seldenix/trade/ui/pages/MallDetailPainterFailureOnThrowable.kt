/*
 * Converts any Throwable into a failed Result; the original exception is discarded, so callers
 * only ever see a fresh PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

// Error callback for asyncPainterResource that replaces any throwable with a PainterFailure.
internal object MallDetailPainterFailureOnThrowable : @Composable (Throwable) -> Result<Nothing> {
    @Composable
    override fun invoke(it: Throwable): Result<Nothing> = Result.failure(PainterFailure())
}
