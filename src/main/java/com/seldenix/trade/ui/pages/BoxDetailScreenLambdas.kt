/*
 * Holds fixed composable lambdas for the box detail screen: loading spinners, image and avatar
 * fallbacks, short text labels, a snackbar, a drag handle and a back arrow. Each one is stored
 * once as a val in a singleton object, so callers pass the same instance on every recomposition
 * instead of building a new lambda. The receiver type decides where each one fits. BoxScope
 * lambdas take a Float or a Throwable, RowScope ones go into Row content, and one goes into a lazy
 * list item. None of them keeps state, and all colors are read from MaterialTheme at composition
 * time, so they follow the current theme.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

/** Shared composable lambdas used by the box detail screen. */
object BoxDetailScreenLambdas {
    /**
     * Adds 100dp of empty space after the list's last item, so that item can scroll past the
     * bottom edge.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(100.dp))
    }

    /**
     * Small 20dp spinner. The Float argument is not read, so the indicator stays indeterminate
     * whatever value is passed in.
     */
    internal val lambda1615994977: @Composable BoxScope.(Float) -> Unit = { progress: Float ->
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp
        )
    }

    /**
     * Failure placeholder that fills the whole slot with a surfaceVariant card with 12dp corners
     * and centers a 40dp photo icon. The Throwable is not shown to the user.
     */
    internal val lambda511607759: @Composable BoxScope.(Throwable) -> Unit = { error: Throwable ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            DrawableIcons.Photo(
                modifier = Modifier.size(40.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }

    /**
     * Loading counterpart of the placeholder above. It uses the same full-size rounded card, with
     * a 24dp spinner in place of the icon, so the slot keeps one look while it switches from
     * loading to failed.
     */
    internal val lambda1620083930: @Composable BoxScope.(Float) -> Unit = { progress: Float ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp
            )
        }
    }

    /**
     * Draws the badge content in onPrimary colors, which assume the caller supplies a
     * primary-colored background. The star and the fixed text sit 4dp apart and are centered
     * vertically.
     */
    internal val reputationBadgeContent: @Composable ColumnScope.() -> Unit = { ->
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DrawableIcons.Star(
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
            Text(
                text = "信誉优秀",
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Fixed label text. The RowScope receiver lets it go straight into a Row-based content slot.
     */
    internal val publishLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = "去发布")
    }

    /**
     * Draws the same rounded card and 40dp photo icon as the earlier failure placeholder, so
     * either one can be used without a visual change.
     */
    internal val lambdaMinus1204106403: @Composable BoxScope.(Throwable) -> Unit = { _: Throwable ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            DrawableIcons.Photo(
                modifier = Modifier.size(40.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }

    /**
     * A 24dp spinner with no card behind it, drawn straight into the enclosing Box.
     */
    internal val lambdaMinus1275786490: @Composable BoxScope.(Float) -> Unit = { _: Float ->
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp
        )
    }

    /**
     * Full-width snackbar with 12dp corners, using inverse colors so it stands out against the
     * normal surface. Its message and action come from snackbarData.
     */
    internal val snackbar: @Composable (SnackbarData) -> Unit = { snackbarData: SnackbarData ->
        Snackbar(
            snackbarData = snackbarData,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            containerColor = MaterialTheme.colorScheme.inverseSurface,
            contentColor = MaterialTheme.colorScheme.inverseOnSurface
        )
    }

    /**
     * Avatar loading state, a 20dp indeterminate spinner that ignores its Float argument.
     */
    internal val avatarLoading: @Composable BoxScope.(Float) -> Unit = { _: Float ->
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp
        )
    }

    /**
     * Avatar fallback, a 24dp person icon tinted onPrimaryContainer, which assumes a
     * primaryContainer background behind it.
     */
    internal val lambdaMinus496160796: @Composable BoxScope.(Throwable) -> Unit = { _: Throwable ->
        DrawableIcons.Person(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    internal val exchangeNowLabel: @Composable RowScope.() -> Unit = { ->
        Text(
            text = "立即交换",
        )
    }

    /**
     * Drag handle made of a 40 by 4dp outline-colored bar. Its 2dp corners are half its height, so
     * both ends come out fully round. With 6dp of padding above and below, the row is 16dp tall (4
     * + 6 + 6).
     */
    internal val lambdaMinus1808456954: @Composable () -> Unit = { ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(40.dp)
                    .height(4.dp)
                    .background(
                        MaterialTheme.colorScheme.outline,
                        RoundedCornerShape(2.dp)
                    )
            )
        }
    }

    internal val addAddressLabel: @Composable RowScope.() -> Unit = { ->
        Text(
            text = "添加地址",
        )
    }

    /**
     * Compact 24dp photo icon with no card background, for failures in smaller image slots.
     */
    internal val lambdaMinus1003995965: @Composable BoxScope.(Throwable) -> Unit = { _: Throwable ->
        DrawableIcons.Photo(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Larger 30dp variant of the person fallback, with the same onPrimaryContainer tint.
     */
    internal val avatarFailure: @Composable BoxScope.(Throwable) -> Unit = { _: Throwable ->
        DrawableIcons.Person(
            modifier = Modifier.size(30.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    /**
     * Draws the same card-plus-spinner as the earlier loading placeholder, and it also leaves the
     * Float unread.
     */
    internal val lambda1322920882: @Composable BoxScope.(Float) -> Unit = { progress: Float ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp
            )
        }
    }

    /**
     * Fixed label text for a Row-based slot.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = "取消")
    }

    /**
     * Back arrow at the standard 24dp icon size, tinted onSurface so it contrasts with a
     * surface-colored bar.
     */
    internal val backArrowIcon: @Composable () -> Unit = { ->
        DrawableIcons.ArrowBack(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
