/*
 * Ignores its Float argument and, when invoked in composition, always yields a failed Result
 * carrying a PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

import io.kamel.image.PainterFailure

object CommunityDetailFloatFailure3 : @Composable (Float) -> Result<Painter> {

    @Composable
    override fun invoke(it: Float): Result<Painter> {
        return Result.failure(PainterFailure())
    }
}
