package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.seldenix.trade.navigation.MainScreen

/**
 * 欢迎页：账户注销后回到的起点，未登录时即游客欢迎与登录区
 * (the shell with its tabs, on the profile tab that the settings were opened from).
 */
class WelcomeScreen : Screen {
    @Composable
    override fun Content() {
        MainScreen().Content()
    }
}
