/*
 * Function object that ignores its float, composer and change flags and always returns a failed
 * Result holding a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterFloatFailure : (Float, Composer?, Int) -> Result<Any?> {
    override fun invoke(value: Float, composer: Composer?, changed: Int): Result<Any?> {
        // The float value never affects the outcome.
        return Result.failure(PainterFailure())
    }
}
