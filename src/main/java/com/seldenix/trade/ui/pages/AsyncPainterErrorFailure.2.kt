package com.seldenix.trade.ui.pages

import io.kamel.image.PainterFailure

// 网络图片加载错误时的处理，返回一个失败的 Result
object AsyncPainterErrorFailure : (Throwable) -> Result<Nothing> {
    /**
     * The thrown error is discarded, so callers never see its cause.
     */
    override fun invoke(error: Throwable): Result<Nothing> = Result.failure(PainterFailure())
}
