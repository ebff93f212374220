/*
 * Acts as a composable function mapping any Throwable to a failed Result with a new
 * PainterFailure, dropping the given error; the work runs inside one replace group on the
 * composer.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.kamel.image.PainterFailure

private object AsyncPainterThrowableFailureB : (Throwable, Composer, Int) -> Result<Nothing> {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") throwable: Throwable,
        composer: Composer,
        changed: Int
    ): Result<Nothing> {
        composer.startReplaceGroup(271576063)
        if (isTraceInProgress()) {
            traceEventStart(
                271576063, changed, -1,
                "io.kamel.image.asyncPainterResource.<anonymous> (AsyncPainterResource.kt:134)"
            )
        }
        val result = Result.failure<Nothing>(PainterFailure())
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
