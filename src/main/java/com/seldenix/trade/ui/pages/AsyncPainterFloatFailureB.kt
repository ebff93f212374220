/*
 * Acts as a composable progress callback that discards the Float it receives and always returns a
 * failed Result wrapping a fresh PainterFailure, built inside one composer replace group.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.kamel.image.PainterFailure

private object AsyncPainterFloatFailureB : (Float, Composer, Int) -> Result<Nothing> {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") progress: Float,
        composer: Composer,
        changed: Int
    ): Result<Nothing> {
        // The group opened here is closed just before returning, keeping the composer's group
        // stack balanced.
        composer.startReplaceGroup(-269597086)
        if (isTraceInProgress()) {
            traceEventStart(
                -269597086, changed, -1,
                "io.kamel.image.asyncPainterResource.<anonymous> (AsyncPainterResource.kt:133)"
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
