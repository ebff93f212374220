/*
 * Supplies the loading-state function that Kamel's asyncPainterResource calls. It ignores the
 * progress value and returns a failed Result holding a new PainterFailure. It runs inside a
 * replace group on the given composer and emits trace events only while a trace is in progress.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.kamel.image.PainterFailure

// Loading-state result for asyncPainterResource: always reported as a failure
object HomeScreenLoadingResult : Function3<Float, Composer, Int, Result<Any?>> {
    override fun invoke(f: Float, composer: Composer, num: Int): Result<Any?> {
        composer.startReplaceGroup(-269597086)
        if (isTraceInProgress()) {
            traceEventStart(
                -269597086, num, -1,
                "io.kamel.image.asyncPainterResource.<anonymous> (AsyncPainterResource.kt:133)"
            )
        }
        val result = Result.failure<Any?>(PainterFailure())
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // Ends the group opened by startReplaceGroup with the matching key before the failure
        // result is returned.
        composer.endReplaceGroup()
        return result
    }
}
