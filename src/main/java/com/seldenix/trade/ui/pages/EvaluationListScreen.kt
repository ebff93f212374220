/*
 * Wraps EvaluationListPage in a Voyager Screen so the navigator can push it as its own page.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

/**
 * 评价列表页面（独立导航页面）
 */
class EvaluationListScreen : Screen {
    @Composable
    override fun Content() {
        EvaluationListPage()
    }
}
