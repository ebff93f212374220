/*
 * Ignores all three arguments and always returns a failed Result holding a new PainterFailure.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer

import io.kamel.image.PainterFailure

private val AsyncPainterFailure:
        (Float, Composer?, Int) -> Result<Any> =
        { _, _, _ ->
            Result.failure(PainterFailure())
        }
