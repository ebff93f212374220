package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Neither lambda captures any state, so each single instance can be reused at every call and
 * recomposition instead of being allocated again.
 */
object EvaluationListScreenLambdas {
    // Button content for the "already evaluated" tab
    internal val doneTabLabel: @Composable RowScope.() -> Unit = {
        Text("已评价", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Medium)
    }

    // Button content for the "to evaluate" tab
    internal val pendingTabLabel: @Composable RowScope.() -> Unit = {
        Text("去评价", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Medium)
    }
}
