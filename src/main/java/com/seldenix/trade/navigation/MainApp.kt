package com.seldenix.trade.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.ui.theme.SwapTradeTheme

/**
 * 主应用入口Composable
 */
@Composable
fun MainApp() {

    // Runs once, on the first composition of MainApp, before the Navigator is built.
    remember { TokenManager.initialize() }

    // 应用主题
    SwapTradeTheme {
        Navigator(MainScreen())
    }
}
