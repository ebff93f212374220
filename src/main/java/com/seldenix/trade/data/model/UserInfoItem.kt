/*
 * Holds one user's profile as a serializable value, with timestamps kept as plain strings.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode as 0 or an empty string.
 */
@Serializable
data class UserInfoItem(
    val id: Int = 0,
    val phone: String = "",
    val nickname: String = "",
    val avatarUrl: String = "",
    val status: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val lastLoginAt: String = ""
)
