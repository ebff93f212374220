package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 欢迎页：账户注销后回到的起点，未登录时即游客欢迎与登录区
 */
class WelcomeScreen : Screen {
    @Composable
    override fun Content() {
        ProfilePage()
    }
}
