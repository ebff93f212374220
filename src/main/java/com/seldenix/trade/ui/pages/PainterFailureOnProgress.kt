package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

/** 加载中回调：始终返回以 [PainterFailure] 失败的结果 */
val PainterFailureOnProgress: @Composable (Float) -> Result<Painter> = {
    Result.failure(PainterFailure())
}
