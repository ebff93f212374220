/*
 * Serializable login result: token, user, and an invite result that may be absent.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginData(
    val token: String,
    val user: User,
    val inviteResult: InviteLoginResult? = null
)
