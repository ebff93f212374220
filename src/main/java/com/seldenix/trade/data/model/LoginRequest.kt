/*
 * Serializable login payload: phone and code, with invite code and device id optional.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val phone: String,
    val code: String,
    val inviteCode: String? = null,
    val deviceId: String? = null
)
