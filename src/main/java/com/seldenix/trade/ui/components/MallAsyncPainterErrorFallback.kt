/*
 * Supplies a composable error-state painter fallback that ignores the thrown error and wraps a new
 * PainterFailure in a failed Result.
 */
package com.seldenix.trade.ui.components

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

/** 加载失败时的画笔回退，始终返回 [PainterFailure]。 */
internal object MallAsyncPainterErrorFallback {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") throwable: Throwable): Result<Nothing> =
        Result.failure(PainterFailure())
}
