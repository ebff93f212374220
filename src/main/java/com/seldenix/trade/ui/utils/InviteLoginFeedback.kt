/*
 * Turns an invite-login result into a toast text: counted invites get the success text, three
 * known reasons get their own text, and anything else gets none.
 */
package com.seldenix.trade.ui.utils

import com.seldenix.trade.data.model.InviteLoginResult

object InviteLoginFeedback {

    fun toastMessage(result: InviteLoginResult?): String? {
        if (result == null) return null

        if (result.counted) {
            return "已成功助力好友解锁礼盒"
        }

        return when (result.reason) {
            "SELF_INVITE" -> "不能使用自己的邀请码"
            "SAME_IP" -> "注册成功，同网络环境下不计入好友激活"
            "SAME_DEVICE" -> "注册成功，同设备环境下不计入好友激活"
            else -> null
        }
    }
}
