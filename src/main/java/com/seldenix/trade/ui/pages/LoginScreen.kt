package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

// 登录页面
class LoginScreen : Screen {
    @Composable
    override fun Content() {
        // Must run inside a Navigator; both success and back pop to whichever screen pushed login.
        val navigator = LocalNavigator.currentOrThrow
        LoginPage(
            onBack = { navigator.pop() },
            onLoginSuccess = { navigator.pop() }
        )
    }
}
