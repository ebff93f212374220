/*
 * Stores composable lambdas as object properties so call sites share one instance per slot: two
 * RowScope text labels, a centred bold label and a snackbar renderer.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object BoxMessageListScreenLambdas {
  /**
   * The RowScope receiver matches the content slot of Material3 buttons, as does cancelLabel
   * below.
   */
  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(text = "重试")
  }

  /**
   * Draws the SnackbarData from a SnackbarHost full width with 12dp rounded corners in the theme's
   * inverse colours.
   */
  internal val snackbar: @Composable (SnackbarData) -> Unit = { snackbarData ->
    Snackbar(snackbarData, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        containerColor = MaterialTheme.colorScheme.inverseSurface,
        contentColor = MaterialTheme.colorScheme.inverseOnSurface)
  }

  /**
   * The text is always white, so it needs a contrasting container behind it; the Box spans the
   * width, centres the text and adds 12dp vertical padding.
   */
  internal val signAndAgreeLabel: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 12.dp), contentAlignment = Alignment.Center) {
      Text(text = "签名同意", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
  }

  internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
