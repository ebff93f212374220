/*
 * Generic serializable envelope holding a success flag, a message and an optional payload.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * If data is absent from the input, it defaults to null.
 */
@Serializable
data class ApiResponse<T>(
    val success: Boolean,
    val message: String,
    val data: T? = null
)
