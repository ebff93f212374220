/*
 * Produces a failed Result holding a new PainterFailure for a load error, bracketing the work with
 * a Composer replace group and trace events.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.kamel.image.PainterFailure

internal object BoxDetailPage6 : (Throwable, Composer, Int) -> Result<Nothing> {
    override fun invoke(it: Throwable, composer: Composer, changed: Int): Result<Nothing> {
        composer.startReplaceGroup(271576063)
        if (isTraceInProgress()) {
            traceEventStart(271576063, changed, -1, "io.kamel.image.asyncPainterResource.<anonymous> (AsyncPainterResource.kt:134)")
        }
        // Each call builds a new PainterFailure, so no failure instance is shared between calls.
        val result = Result.failure<Nothing>(PainterFailure())
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
