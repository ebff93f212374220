package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable

import io.kamel.image.PainterFailure

// 网络图片加载错误时的处理，返回一个失败的 Result
/**
 * Discards the given Throwable; always yields a failed Result with PainterFailure.
 */
object AsyncPainterErrorFailure : (Throwable) -> Result<Nothing> {
    override fun invoke(error: Throwable): Result<Nothing> = Result.failure(PainterFailure())
}

/*
 * Drops the given throwable and returns a failed Result wrapping a fresh PainterFailure.
 */
@Composable
private fun <T : Any> asyncPainterErrorFailure(it: Throwable): Result<T> = Result.failure(PainterFailure())
