package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 鲤鱼榜被邀人记录
 */
@Serializable
data class KoiInviteeData(
    /** 被邀请人用户ID */
    val id: Long = 0,
    /** 手机号脱敏 */
    val phoneMask: String? = null,
    /** 昵称 */
    val nickname: String? = null,
    /** 绑定日期 */
    val boundAt: String? = null,
    /** 激活日期 */
    val activatedAt: String? = null,
    /** 被邀请状态 */
    val status: String = "",
    /** 是否已激活 */
    val activated: Boolean = false,
    /** 未计数原因 */
    val notCountedReason: String? = null,
    /** 未计数原因标签描述 */
    val notCountedReasonLabel: String? = null
)
