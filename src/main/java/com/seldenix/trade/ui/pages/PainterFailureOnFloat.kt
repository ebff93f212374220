/*
 * Maps any load progress value to a failed result wrapping PainterFailure.
 */
package com.seldenix.trade.ui.pages

import io.kamel.image.PainterFailure

private object PainterFailureOnFloat : (Float) -> Result<Nothing> {
    override fun invoke(progress: Float): Result<Nothing> = Result.failure(PainterFailure())
}
