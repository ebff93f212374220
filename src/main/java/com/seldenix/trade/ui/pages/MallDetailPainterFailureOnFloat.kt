/*
 * Turns any progress fraction into a failed Result; the Float is ignored and each call builds a
 * new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

// Progress callback for asyncPainterResource that always yields a PainterFailure.
internal object MallDetailPainterFailureOnFloat : @Composable (Float) -> Result<Nothing> {
    @Composable
    override fun invoke(it: Float): Result<Nothing> = Result.failure(PainterFailure())
}
