package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

// Loading callback that reports a failure instead of a progress placeholder
internal object PainterFailureLambda : Function3<Float, Composer?, Int, Result<Any?>> {
    /**
     * Progress is ignored; every call yields a failed Result, never a painter.
     */
    override fun invoke(progress: Float, composer: Composer?, changed: Int): Result<Any?> {
        return Result.failure(PainterFailure())
    }
}
