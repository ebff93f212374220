/*
 * Holds fixed composable content for the published-items page: action labels, confirmation dialog
 * titles, and image loading and error placeholders. Each value is a val in an object, so the same
 * lambda instance is reused instead of being rebuilt on every recomposition. The RowScope lambdas
 * match the receiver of Material 3 button content. The plain ones fit untyped slots. The BoxScope
 * ones take a progress Float or a Throwable, and both ignore it.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * 我发布的闲置页面中共用的按钮文字、对话框标题和图片加载状态内容
 */
internal object MyPublishedItemsPageLambdas {
  /**
   * Retry label with no color set, so Text falls back to the surrounding local content color.
   */
  internal val retryLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "重试",
      )
  }


  /**
   * onError is the color for content drawn on an error-colored container, so this label relies on
   * that background for contrast.
   */
  internal val confirmDeleteLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "确认删除",
        color = MaterialTheme.colorScheme.onError,
      )
  }


  /**
   * Cancel label that inherits the local content color.
   */
  internal val cancelDeleteLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "取消",
      )
  }


  /**
   * Bold weight overrides the weight that titleLarge would otherwise give the delete dialog title.
   */
  internal val deleteDialogTitle: @Composable () -> Unit = {
      Text(
        text = "确认删除",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
      )
  }


  /**
   * onSecondary assumes a secondary-colored container behind this pause-confirm label.
   */
  internal val confirmPauseLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "确认暂停",
        color = MaterialTheme.colorScheme.onSecondary,
      )
  }


  /**
   * A separate cancel label with the same content as the one above.
   */
  internal val cancelPauseLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "取消",
      )
  }


  /**
   * Pause dialog title, styled to match the delete title.
   */
  internal val pauseDialogTitle: @Composable () -> Unit = {
      Text(
        text = "确认暂停",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
      )
  }


  // 图片加载中的转圈指示器
  internal val imageLoading: @Composable BoxScope.(Float) -> Unit = {
      CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 2.dp,
      )
  }


  // 图片加载失败时显示的占位图标
  internal val imageFailure: @Composable BoxScope.(Throwable) -> Unit = {
      DrawableIcons.Photo(
        modifier = Modifier.size(32.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
  }


  /**
   * Compact pause label: labelSmall with medium weight.
   */
  internal val pauseLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "暂停",
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelSmall,
      )
  }


  /**
   * Compact delete label in onError, for an error-colored container.
   */
  internal val deleteLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "删除",
        color = MaterialTheme.colorScheme.onError,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelSmall,
      )
  }


  /**
   * Compact "start swap" label in onPrimary, for a primary-colored container.
   */
  internal val startExchangeLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "启动交换",
        color = MaterialTheme.colorScheme.onPrimary,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelSmall,
      )
  }
}
