/*
 * Function object that discards the incoming Throwable and always returns a failed Result carrying
 * a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result

internal object AsyncPainterThrowableFailure : (Throwable, Composer?, Int) -> Result<Any?> {
    override fun invoke(it: Throwable, composer: Composer?, changed: Int): Result<Any?> {
        // The given throwable is not passed into the PainterFailure.
        return Result.failure(PainterFailure())
    }
}
