/*
 * Defines the bottom bar tabs, each pairing a display title with its route string for selection.
 */
package com.seldenix.trade.navigation

/**
 * 底部导航栏Tab项
 */
enum class BottomNavTab(
    val title: String,
    val route: String,
    val isCenter: Boolean = false
) {
    HOME("首页", "home"),
    MALL("商城", "mall"),
    PUBLISH("发布", "publish", isCenter = true),
    MESSAGE("消息", "message"),
    PROFILE("我的", "profile")
}
