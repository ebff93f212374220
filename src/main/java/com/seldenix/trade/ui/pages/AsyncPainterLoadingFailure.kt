/*
 * Turns Kamel loading progress into a failed Result holding a PainterFailure, whatever progress
 * value is passed.
 */
package com.seldenix.trade.ui.pages

import io.kamel.image.PainterFailure

// 网络图片加载中时的处理，返回一个失败的 Result
object AsyncPainterLoadingFailure : (Float) -> Result<Nothing> {
    override fun invoke(value: Float): Result<Nothing> = Result.failure(PainterFailure())
}
