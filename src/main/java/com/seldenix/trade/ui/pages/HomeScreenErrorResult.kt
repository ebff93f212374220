/*
 * Supplies the error-state function that Kamel's asyncPainterResource calls. The throwable is
 * ignored and a failed Result holding a new PainterFailure is returned. The work is wrapped in a
 * replace group on the given composer, and trace events are emitted only while a trace is in
 * progress.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.kamel.image.PainterFailure

// Error-state result for asyncPainterResource: the cause is dropped and a failure is reported
object HomeScreenErrorResult : Function3<Throwable, Composer, Int, Result<Any?>> {
    override fun invoke(it: Throwable, composer: Composer, num: Int): Result<Any?> {
        composer.startReplaceGroup(271576063)
        if (isTraceInProgress()) {
            traceEventStart(
                271576063, num, -1,
                "io.kamel.image.asyncPainterResource.<anonymous> (AsyncPainterResource.kt:134)"
            )
        }
        val result = Result.failure<Any?>(PainterFailure())
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // Closes the group opened with the same key at the top, so the composer's groups stay
        // balanced before the result is returned.
        composer.endReplaceGroup()
        return result
    }
}
