package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

// Error callback that replaces any load error with a PainterFailure
internal object PainterFailureErrorLambda : Function3<Throwable, Composer?, Int, Result<Any?>> {
    /**
     * The incoming error is dropped, so its message and cause never reach callers.
     */
    override fun invoke(error: Throwable, composer: Composer?, changed: Int): Result<Any?> {
        return Result.failure(PainterFailure())
    }
}
