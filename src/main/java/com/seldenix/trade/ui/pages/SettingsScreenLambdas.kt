/*
 * Holds fixed composable lambdas for a settings screen: a "general settings" title, a back-arrow
 * icon, list items for identity binding and the theme toggle, an avatar-upload progress panel, and
 * the title, body and cancel label of an account-deletion confirmation. Each is a val in an
 * object, so it is built once and the same instance is handed out on every use. The receiver types
 * limit where each can run: LazyItemScope ones only as lazy-list item content, and ColumnScope and
 * RowScope ones only inside a column or row slot.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.components.ThemeToggle
import com.seldenix.trade.ui.utils.DrawableIcons

internal object SettingsScreenLambdas {
    internal val titleText: @Composable () -> Unit = {
        Text("通用设置", style = MaterialTheme.typography.titleMedium)
    }

    internal val backArrowIcon: @Composable () -> Unit = {
        DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.primary)
    }

    /**
     * Only calls IdentityBindingCard; it uses nothing from the item scope, such as item modifiers.
     */
    internal val identityBindingItem: @Composable LazyItemScope.() -> Unit = {
        IdentityBindingCard()
    }

    internal val themeToggleItem: @Composable LazyItemScope.() -> Unit = {
        ThemeToggle()
    }

    /**
     * The outer ColumnScope receiver is unused; the inner Column adds its own 24dp padding and
     * centres the spinner and caption horizontally.
     */
    internal val avatarUploadProgress: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
            Spacer(Modifier.height(16.dp))
            Text("正在上传头像...", style = MaterialTheme.typography.bodyMedium)
        }
    }

    /**
     * The explicit onSurface colour replaces whatever content colour the enclosing row slot would
     * give the label.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("取消", color = MaterialTheme.colorScheme.onSurface)
    }

    internal val deleteAccountTitle: @Composable () -> Unit = {
        Text(
            "注销账户",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * The warning runs from general to specific to the question, with the final prompt in the
     * error colour to mark the destructive action.
     */
    internal val deleteAccountWarning: @Composable () -> Unit = {
        Column {
            Text(
                "注销账户后，以下数据将被永久删除且无法恢复：",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(8.dp))
            // The bullets are a single Text split by newline characters, so they share one muted,
            // smaller style.
            Text(
                "• 您的账户信息\n• 所有发布记录\n• 交换记录\n• 收藏内容",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "确定要注销账户吗？",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
