package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * 用户信誉统计信息实体类
 */
@Serializable
data class Reputation(
    val userId: Int = 1, // 用户ID
    val reputationScore: Int = 750, // 信誉分数
    val reputationLevel: String = "SILVER", // 信誉等级
    val reputationLevelDescription: String = "银牌用户", // 信誉等级描述
    val benefits: String = "物品搜索权重提升、标准交易权限、优先客服支持", // 信誉权益

    // 交易统计
    val totalTransactions: Int = 25, // 总交易数
    val successfulTransactions: Int = 24, // 成功交易数
    val successRate: Double = 96.0, // 成功率

    // 评价统计
    val totalReviewsReceived: Int = 20, // 收到的总评价数
    val positiveRate: Double = 90.0, // 正面评价率
    var averageRating: Double = 4.65, // 平均评分

    // 其他信息
    var isNewbieProtected: Boolean = false, // 是否新手保护期
    var trendData: TrendData, // 信誉趋势数据

    // 用户统计信息
    val publishCount: Int = 8, // 发布物品数量
    val favoriteCount: Int = 12, // 收藏物品数量
    val exchangingCount: Int = 3, // 进行中的交易数量
    val pendingReviewCount: Int = 2 // 待评价的交易数量
)
