package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result
import kotlin.jvm.functions.Function3

/**
 * The Throwable is dropped, so callers only see a fresh PainterFailure.
 */
private object PainterFailureErrorResult : Function3<Throwable, Composer, Int, Result<Nothing>> {
  override fun invoke(error: Throwable, composer: Composer, changed: Int): Result<Nothing> =
    Result.failure(PainterFailure())
}
