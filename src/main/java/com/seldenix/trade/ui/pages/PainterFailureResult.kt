/*
 * Singleton three-argument function over progress, Composer and changed whose result is always a
 * failure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer
import io.kamel.image.PainterFailure
import kotlin.Result
import kotlin.jvm.functions.Function3

/** 加载中默认回调：返回 [io.kamel.image.PainterFailure] 失败结果 */
private object PainterFailureResult : Function3<Float, Composer, Int, Result<Nothing>> {
  /**
   * Progress, composer and changed are ignored; each call builds a new PainterFailure.
   */
  override fun invoke(
    progress: Float,
    composer: Composer,
    changed: Int
  ): Result<Nothing> =
    Result.failure(PainterFailure())
}
