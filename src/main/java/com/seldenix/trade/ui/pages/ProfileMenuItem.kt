package com.seldenix.trade.ui.pages

// 菜单项数据模型
data class ProfileMenuItem(
    val title: String,
    val iconName: String,
    val subtitle: String
)
