/*
 * Takes a Throwable, composer and flags, uses none of them, and returns Result.failure with a
 * newly built PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterThrowableFailureSecond : (Throwable, Composer?, Int) -> Result<Any?> {
    override fun invoke(it: Throwable, composer: Composer?, changed: Int): Result<Any?> {
        // The incoming throwable is not carried into the result.
        return Result.failure(PainterFailure())
    }
}
