/*
 * Maps any thrown error to a failed result, dropping the original throwable.
 */
package com.seldenix.trade.ui.pages

import io.kamel.image.PainterFailure

private object PainterFailureOnThrowable : (Throwable) -> Result<Nothing> {
    override fun invoke(it: Throwable): Result<Nothing> = Result.failure(PainterFailure())
}
