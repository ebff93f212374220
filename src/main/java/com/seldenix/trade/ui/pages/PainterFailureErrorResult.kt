package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result
import kotlin.jvm.functions.Function3

/**
 * The Throwable in p1 is dropped, so callers only see a fresh PainterFailure.
 */
private object PainterFailureErrorResult : Function3<Throwable, Composer, Int, Result<Nothing>> {
  override fun invoke(p1: Throwable, p2: Composer, p3: Int): Result<Nothing> =
    Result.failure(PainterFailure())
}
