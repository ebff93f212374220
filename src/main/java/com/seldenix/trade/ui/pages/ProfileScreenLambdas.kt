/*
 * Keeps the profile page's composable lambdas for the upgrade card, the image loading and error
 * placeholders, and the logout dialog as private fields of one object, each exposed through a
 * getter. No field is reassigned in this code, so a getter returns the same lambda instance on
 * every call. The upgrade card lambda reads the upgrade button text field and passes it as its
 * Button content. Both image placeholders draw nothing.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

// ProfileScreen 中使用的组合 lambda 单例
internal object ProfileScreenLambdas {
    // ProfileScreen中的按钮文本组合
    private var upgradeButtonText: @Composable RowScope.() -> Unit = { Text("立即升级") }
    
    // ProfileScreen中升级会员卡片的内容
    private var upgradeCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DrawableIcons.Star(
                size = 32.dp,
                tint = MaterialTheme.colorScheme.onPrimaryContainer,
                filled = true,
            )
            // Puts a fixed 12dp gap between the star icon and the text column.
            Spacer(modifier = Modifier.width(12.dp))
            // With weight(1f) the text column takes all width left after the icon, spacer and
            // button. This pushes the button to the row's end, and longer text wraps instead of
            // squeezing the button.
            Column(modifier = Modifier.weight(1f)) {
                // The title uses the same onPrimaryContainer color as the icon tint. Its SemiBold
                // weight overrides the weight from titleMedium.
                Text(
                    text = "升级会员",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
                // The subtitle uses bodySmall with the same onPrimaryContainer color, so only its
                // size and weight set it apart from the title.
                Text(
                    text = "享受更多特权，提升交换体验",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
            // 升级按钮
            Button(
                onClick = { },
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                ),
                content = upgradeButtonText
            )
        }
    }
    
    // ProfileScreen中图片加载时的占位内容（空）
    private var imageLoadingPlaceholder: @Composable BoxScope.(Float) -> Unit = { }
    
    // ProfileScreen中图片加载失败时的占位内容（空）
    private var imageErrorPlaceholder: @Composable BoxScope.(Throwable) -> Unit = { }
    
    // ProfileScreen中的按钮文本
    private var confirmExitButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "确定退出",
            color = MaterialTheme.colorScheme.onError
        )
    }
    
    // ProfileScreen中的文本按钮
    private var cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = MaterialTheme.colorScheme.onSurface
        )
    }
    
    // ProfileScreen中的标题
    private var logoutTitle: @Composable () -> Unit = {
        Text(
            text = "退出登录",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
    }
    
    // ProfileScreen中的正文
    private var logoutConfirmBody: @Composable () -> Unit = {
        Text(
            text = "确定要退出登录吗？退出后需要重新登录才能使用完整功能。",
            style = MaterialTheme.typography.bodyMedium
        )
    }

    // 提供按钮文本组合
    fun getButtonTextUpgrade(): @Composable RowScope.() -> Unit {
        // Returns the stored field itself. It is the same instance the upgrade card already uses
        // as its button content.
        return upgradeButtonText
    }

    // 提供卡片内容组合
    fun getCardContentUpgrade(): @Composable ColumnScope.() -> Unit {
        return upgradeCardContent
    }

    // 提供加载占位符组合
    fun getImageLoadingPlaceholder(): @Composable BoxScope.(Float) -> Unit {
        // The Float argument is received but unused, because the stored lambda has an empty body.
        return imageLoadingPlaceholder
    }

    // 提供错误占位符组合
    fun getImageErrorPlaceholder(): @Composable BoxScope.(Throwable) -> Unit {
        // Likewise, the Throwable argument is ignored and nothing is drawn on failure.
        return imageErrorPlaceholder
    }

    // 提供确认退出按钮组合
    fun getButtonTextConfirmExit(): @Composable RowScope.() -> Unit {
        // The text uses the onError color, so it reads on a button whose container uses the error
        // color.
        return confirmExitButtonText
    }

    // 提供取消按钮组合
    fun getTextButtonCancel(): @Composable RowScope.() -> Unit {
        return cancelButtonText
    }

    // 提供对话框标题组合
    fun getTitleLogout(): @Composable () -> Unit {
        // The title lambda has no receiver scope, so it fits any slot typed as a plain composable
        // with no arguments.
        return logoutTitle
    }

    // 提供对话框内容组合
    fun getBodyLogoutConfirm(): @Composable () -> Unit {
        // Like the title, the body has no receiver. Its text sets only the bodyMedium style and
        // takes the color of the enclosing content.
        return logoutConfirmBody
    }
}
