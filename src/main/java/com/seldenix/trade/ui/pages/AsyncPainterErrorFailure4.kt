/*
 * A function object whose three arguments are all ignored; every call yields a failed Result
 * wrapping a fresh PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure

private object AsyncPainterErrorFailure4 : (Throwable, Composer, Int) -> Result<Any?> {
    override fun invoke(it: Throwable, composer: Composer, changed: Int): Result<Any?> {
        return Result.failure(PainterFailure())
    }
}
