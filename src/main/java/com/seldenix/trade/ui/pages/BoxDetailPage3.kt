/*
 * Answers any progress value with a failed Result carrying a new PainterFailure, computed inside a
 * Composer replace group, with tracing when it is active.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.kamel.image.PainterFailure

internal object BoxDetailPage3 : (Float, Composer, Int) -> Result<Nothing> {
    override fun invoke(progress: Float, composer: Composer, changed: Int): Result<Nothing> {
        composer.startReplaceGroup(-269597086)
        if (isTraceInProgress()) {
            traceEventStart(-269597086, changed, -1, "io.kamel.image.asyncPainterResource.<anonymous> (AsyncPainterResource.kt:133)")
        }
        // Result<Nothing> has no possible success value, so callers of this object only ever
        // receive the failure branch.
        val result = Result.failure<Nothing>(PainterFailure())
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
