package com.seldenix.trade.ui.pages

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * Holds these content lambdas once, so every appeal screen composition reuses the same instances.
 */
object AppealScreenLambdas {
  // Back arrow icon of the appeal screen's top bar
  internal val backArrowIcon: @Composable () -> Unit = {
    DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.primary)
  }

  // Placeholder of the appeal description field
  internal val descriptionPlaceholder: @Composable () -> Unit = {
    Text(text = "请详细描述您遇到的问题...")
  }
}
