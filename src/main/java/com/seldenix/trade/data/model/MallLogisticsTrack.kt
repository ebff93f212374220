package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

// ─────────────────────────── 物流轨迹 ───────────────────────────

/** 订单物流轨迹节点 */
@Serializable
data class MallLogisticsTrack(
    val location: String? = null,    // 当前位置
    val timestamp: String,           // 时间
    val action: String? = null,      // 动作
    val acceptStation: String? = null, // 操作点站名
    val remark: String? = null       // 备注
)
