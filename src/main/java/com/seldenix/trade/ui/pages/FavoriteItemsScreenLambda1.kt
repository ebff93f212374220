/*
 * Progress, composer and change flags are ignored, and each call wraps a new PainterFailure in
 * Result.failure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure

// Loading-state painter that always reports a failure.
internal object FavoriteItemsScreenLambda1 : (Float, Composer, Int) -> Result<Any> {
  override fun invoke(progress: Float, composer: Composer, changed: Int): Result<Any> {
    return Result.failure(PainterFailure())
  }
}
