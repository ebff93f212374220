package com.seldenix.trade.ui.pages

/** 菜单项 */
data class SettingsMenuItem(val title: String, val iconName: String, val subtitle: String)
