/*
 * Provides two stored composable lambdas: a RowScope retry label that fits a button's content
 * slot, and a LazyItemScope item that adds 16dp of blank space inside a lazy list.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object CommunityDetailScreenLambdas {
  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(text = "重试")
  }

  internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
  }
}
