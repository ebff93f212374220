/*
 * The incoming Throwable is dropped: the returned Result carries a new PainterFailure, not the
 * original error.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure

// Error-state painter that always reports a failure.
internal object FavoriteItemsScreenLambda2 : (Throwable, Composer, Int) -> Result<Any> {
  override fun invoke(it: Throwable, composer: Composer, changed: Int): Result<Any> {
    return Result.failure(PainterFailure())
  }
}
