/*
 * Defines a function object that ignores the progress float, composer and flag, returning a failed
 * Result with a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure

private object AsyncPainterSizeFailure1 : (Float, Composer, Int) -> Result<Any?> {
    override fun invoke(progress: Float, composer: Composer, changed: Int): Result<Any?> {
        return Result.failure(PainterFailure())
    }
}
