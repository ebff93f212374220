/*
 * Supplies reusable Compose content lambdas for a box detail screen: two lazy-list item slots (a
 * heading and a 16dp gap) and two image-state slots drawn inside a BoxScope for loading and
 * failure. Each lambda is a var on a singleton object, so any reassignment affects every later
 * caller.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

@Suppress("UNCHECKED_CAST")
internal object MyBoxDetailScreenLambdas {
  /**
   * Heading item that takes its style and colour from the current MaterialTheme, so it follows
   * theme changes.
   */
  internal var mySentItemTitle: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "我的寄出物品详情",
      style = MaterialTheme.typography.titleSmall,
      fontWeight = FontWeight.SemiBold,
      color = MaterialTheme.colorScheme.onSurface,
    )
  }

  internal var spacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
  }

  /**
   * fillMaxSize makes the placeholder take the parent box's size, with the same 12dp rounded
   * background as the failure slot, so both states match in shape.
   */
  internal var imageLoading: @Composable BoxScope.(Float) -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),
      contentAlignment = Alignment.Center,
    ) {
      // The spinner is indeterminate because no progress value is passed to it.
      CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 2.dp,
      )
    }
  }

  internal var imageFailure: @Composable BoxScope.(Throwable) -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),
      contentAlignment = Alignment.Center,
    ) {
      // A 40dp photo icon stands in for the image that could not be loaded.
      DrawableIcons.Photo(
        modifier = Modifier.size(40.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
    }
  }
}
