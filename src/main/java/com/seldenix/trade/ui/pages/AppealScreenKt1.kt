/*
 * Supplies a Kamel painter callback for the loading stage.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

// Loading-state painter result: always reports a failure
internal object AppealScreenKt1 : Function3<Float, Composer?, Int, Result<Any>> {
    /**
     * Progress, composer and changed are all unused, so every call returns an identical failure.
     */
    override fun invoke(progress: Float, composer: Composer?, changed: Int): Result<Any> {
        return Result.failure(PainterFailure())
    }
}
