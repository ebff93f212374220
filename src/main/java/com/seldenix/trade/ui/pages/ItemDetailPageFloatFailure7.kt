/*
 * Ignores its Float, Composer and Int arguments and returns a failed Result wrapping a new
 * PainterFailure on every call.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure

internal object ItemDetailPageFloatFailure7 : (Float, Composer, Int) -> Result<Nothing> {
    override fun invoke(
        value: Float,
        composer: Composer,
        changed: Int,
    ): Result<Nothing> {
        return Result.failure(PainterFailure())
    }
}
