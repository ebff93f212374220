package com.seldenix.trade.ui.components

import androidx.compose.runtime.Composable
import io.kamel.image.PainterFailure

/** 加载中的画笔回退，始终返回 [PainterFailure]。 */
internal object MallAsyncPainterFallback {
    /**
     * The progress is ignored; every call yields the same failure.
     */
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") progress: Float): Result<Nothing> =
        Result.failure(PainterFailure())
}
