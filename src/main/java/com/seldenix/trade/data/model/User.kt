/*
 * Serializable user record; createdAt and avatarUrl default to null when missing from input.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: Long,
    val phone: String,
    val createdAt: String? = null,
    val avatarUrl: String? = null
)
