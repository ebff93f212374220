/*
 * Ignores its Throwable, Composer and Int arguments and returns a failed Result holding a new
 * PainterFailure, so the incoming throwable is not passed on.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure

internal object ItemDetailPageThrowableFailure8 : (Throwable, Composer, Int) -> Result<Nothing> {
    override fun invoke(
        it: Throwable,
        composer: Composer,
        changed: Int,
    ): Result<Nothing> {
        return Result.failure(PainterFailure())
    }
}
