/*
 * Maps any Throwable to a failed Result holding a new PainterFailure; the incoming error is never
 * passed on.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

import io.kamel.image.PainterFailure

object CommunityDetailThrowableFailure4 : @Composable (Throwable) -> Result<Painter> {

    @Composable
    override fun invoke(it: Throwable): Result<Painter> {
        return Result.failure(PainterFailure())
    }
}
