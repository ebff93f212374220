/*
 * Keeps the message screen's fixed composable pieces as lambda values on a singleton object, so
 * each lambda is created once and the same instance is handed out on every use. The receiver types
 * match the slots they fill: LazyItemScope for list items, RowScope for button content,
 * ColumnScope for card content, and no receiver for plain slots such as dialog titles or badges.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the message screen
object MessageScreenLambdas {
    /**
     * The fixed 240 dp height keeps room for the centred spinner in the list while content loads.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }

    /**
     * The label is a literal string, not a resource, so it does not follow the device language.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u8bd5")
    }

    /**
     * Wraps EmptyConversationView so it can be passed where a lazy list item lambda is expected;
     * the receiver goes unused.
     */
    internal val emptyConversationItem: @Composable LazyItemScope.() -> Unit = {
        EmptyConversationView()
    }

    /**
     * The inner Column, not the outer ColumnScope, does the centring and the 16 dp inset.
     */
    internal val tipCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The onPrimaryContainer colour assumes the card behind it uses primaryContainer.
            Text(
                "\ud83d\udca1 \u5c0f\u8d34\u58eb",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            // Adds an 8 dp gap between the heading and the body text.
            Spacer(Modifier.height(8.dp))
            Text(
                "\u5728\u9996\u9875\u6d4f\u89c8\u7269\u54c1\u65f6\uff0c\u70b9\u51fb\"\u8054\u7cfb\"\u6309\u94ae\u5373\u53ef\u5f00\u59cb\u5bf9\u8bdd",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    internal val confirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u786e\u8ba4")
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    /**
     * Has no receiver, so it fits slots typed as a plain composable.
     */
    internal val deleteConversationTitle: @Composable () -> Unit = {
        Text(
            "\u786e\u8ba4\u5220\u9664\u8be5\u4f1a\u8bdd\u5417\uff1f",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * The text is white and has no background of its own, so the caller must draw a contrasting
     * one behind it.
     */
    internal val blindBoxMessageBadge: @Composable () -> Unit = {
        Text(
            "\u76f2\u76d2\u6d88\u606f",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            maxLines = 1
        )
    }
}
