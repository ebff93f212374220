/*
 * Same behaviour for every input: the float, composer and flags are unused, and each call yields
 * Result.failure wrapping a fresh PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterFloatFailureSecond : (Float, Composer?, Int) -> Result<Any?> {
    override fun invoke(value: Float, composer: Composer?, changed: Int): Result<Any?> {
        return Result.failure(PainterFailure())
    }
}
