/*
 * Supplies a Kamel painter callback for the error stage that discards the thrown error.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

// Failure-state painter result: always reports a failure
internal object AppealScreenKt2 : Function3<Throwable, Composer?, Int, Result<Any>> {
    /**
     * The Throwable is never read or rethrown, so its cause does not reach the returned result.
     */
    override fun invoke(it: Throwable, composer: Composer?, changed: Int): Result<Any> {
        return Result.failure(PainterFailure())
    }
}
