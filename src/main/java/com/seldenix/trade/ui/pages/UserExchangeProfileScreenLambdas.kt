/*
 * Holds reusable composable lambdas as top-level values: two lazy-list item bodies, loading and
 * failure slots for image loads at 16/18 dp and 30 dp, four 24 dp primary-tinted icons that take
 * the caller's Modifier, and one text label. Each is a single stored instance, so callers pass the
 * same lambda object on every recomposition instead of building a new one.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * List item body that shows the shared empty-state content in place of real rows.
 */
internal val `emptyItemsItem`: @Composable LazyItemScope.() -> Unit = {
      EmptyItemsState()
}

/**
 * List item body that adds a fixed 16 dp vertical gap between lazy-list entries.
 */
internal val `spacerItem`: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(16.dp))
}

/**
 * The Float argument is never read, so the spinner stays indeterminate whatever value the loader
 * passes.
 */
internal val `kamelLoading16`: @Composable BoxScope.(Float) -> Unit = @Composable { it: Float ->
      CircularProgressIndicator(
        modifier = Modifier.size(16.dp),
        strokeWidth = 2.dp,
        color = MaterialTheme.colorScheme.primary,
      )
}

/**
 * The Throwable is ignored; any load failure shows the same person icon, 18 dp against the 16 dp
 * spinner.
 */
internal val `kamelFailure18`: @Composable BoxScope.(Throwable) -> Unit = @Composable {
      DrawableIcons.Person(
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onPrimaryContainer,
      )
}

/**
 * Only placement comes from the caller's modifier; size and tint are fixed here, as in the three
 * icon lambdas below.
 */
internal val `checkIcon`: @Composable (Modifier) -> Unit =
      @Composable { modifier: Modifier ->
      DrawableIcons.Check(
        modifier = modifier,
        size = 24.dp,
        tint = MaterialTheme.colorScheme.primary,
      )
}

internal val `swapHorizIcon`: @Composable (Modifier) -> Unit =
      @Composable { modifier: Modifier ->
      DrawableIcons.SwapHoriz(
        modifier = modifier,
        size = 24.dp,
        tint = MaterialTheme.colorScheme.primary,
      )
}

internal val `inventoryIcon`: @Composable (Modifier) -> Unit =
      @Composable { modifier: Modifier ->
      DrawableIcons.Inventory(
        modifier = modifier,
        size = 24.dp,
        tint = MaterialTheme.colorScheme.primary,
      )
}

internal val `starIcon`: @Composable (Modifier) -> Unit =
      @Composable { modifier: Modifier ->
      DrawableIcons.Star(
        modifier = modifier,
        size = 24.dp,
        tint = MaterialTheme.colorScheme.primary,
      )
}

/**
 * Same indeterminate spinner as the 16 dp variant, sized for 30 dp image slots.
 */
internal val `kamelLoading30`: @Composable BoxScope.(Float) -> Unit = @Composable { it: Float ->
      CircularProgressIndicator(
        modifier = Modifier.size(30.dp),
        strokeWidth = 2.dp,
        color = MaterialTheme.colorScheme.primary,
      )
}

/**
 * Failure icon matches the 30 dp loading size and uses the muted variant colour instead of the
 * primary colour.
 */
internal val `kamelFailure30`: @Composable BoxScope.(Throwable) -> Unit = @Composable {
      DrawableIcons.Photo(
        modifier = Modifier.size(30.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
}

/**
 * Fixed-text label with 6 dp horizontal and 2 dp vertical padding in small body style.
 */
internal val `depositLabel`: @Composable () -> Unit = @Composable {
      Text(
        text = "免保证金",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
      )
}
