/*
 * Supplies "update later" and "update now" labels as RowScope content, so they fit a Material3
 * button's content slot; only the second is bold.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val updateLaterLabel: @Composable RowScope.() -> Unit = {
    Text("稍后更新")
}

val updateNowLabel: @Composable RowScope.() -> Unit = {
    Text("立即更新", fontWeight = FontWeight.Bold)
}
