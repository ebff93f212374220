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
object `ComposableSingletons$EvaluationListScreenKt` {
    // Button content for the "already evaluated" tab
    internal val `lambda$-464601304`: @Composable RowScope.() -> Unit = {
        Text("已评价", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Medium)
    }

    // Button content for the "to evaluate" tab
    internal val `lambda$-1302780079`: @Composable RowScope.() -> Unit = {
        Text("去评价", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Medium)
    }
}
