package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composer

import io.kamel.image.PainterFailure

/**
 * Discards the given Throwable; always yields a failed Result with PainterFailure.
 */
private val AsyncPainterErrorFailure:
        (
                Throwable,
                Composer?,
                Int
        ) -> Result<Any> =
        { _, _, _ ->
            Result.failure(PainterFailure())
        }
