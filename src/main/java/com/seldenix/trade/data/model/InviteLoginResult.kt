package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 邀请登录结果
 */
@Serializable
data class InviteLoginResult(
    val bound: Boolean = false,
    val counted: Boolean = false,
    val reason: String? = null
)
