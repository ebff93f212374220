/*
 * Holds stateless composable lambdas as vals of one object, so the chat screen reuses the same
 * instances across recompositions as icon, label and drag-handle slots. Each lambda reads colors
 * and typography from MaterialTheme when it is invoked, so it follows the theme around its call
 * site. The receiver types (BoxScope, RowScope) match the slot parameters these lambdas are passed
 * to. The avatar placeholder lambdas ignore their Float and Throwable arguments.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

// Shared, state-free composable lambdas used by the chat screen
internal object ChatScreenLambdas {

    /**
     * Back arrow tinted with the primary color at the usual 24 dp icon size; sheetBackIcon draws
     * the same icon in onSurface instead.
     */
    val backArrowIcon: @Composable () -> Unit = {
        // 【DrawableIcons】主色调的返回图标
        DrawableIcons.ArrowBack(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    // KamelImage loading placeholder
    val avatarLoading: @Composable BoxScope.(Float) -> Unit = { _ ->
        val progressColor = MaterialTheme.colorScheme.primary
        // 【CircularProgressIndicator】Material3 Design的圆形进度指示器
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = progressColor,
            strokeWidth = 2.dp
        )
    }

    // KamelImage failure fallback
    val avatarFailure: @Composable BoxScope.(Throwable) -> Unit = { _ ->
        // 【DrawableIcons】主色容器前景色的人物图标
        DrawableIcons.Person(
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    /**
     * Overflow menu icon tinted onSurface, so it shares the sheet back icon's color rather than
     * the primary accent.
     */
    val moreMenuIcon: @Composable () -> Unit = {
        // 【DrawableIcons】表面前景色的菜单图标
        DrawableIcons.MoreVert(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Photo icon in the primary color, matching backArrowIcon's tint and size.
     */
    val photoIcon: @Composable () -> Unit = {
        // 【DrawableIcons】主色调的照片图标
        DrawableIcons.Photo(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Send button label; its Medium weight sets it apart from the bodySmall reject and accept
     * labels below, which use the default weight.
     */
    val sendLabel: @Composable RowScope.() -> Unit = {
        // 【Text】Material3 Design的标准文本样式
        Text(
            text = "发送",
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Reject label in bodySmall, sized to sit beside acceptLabel in a row.
     */
    val rejectLabel: @Composable RowScope.() -> Unit = {
        // 【Text】Material3 Design的标准文本样式
        Text(
            text = "拒绝",
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * Accept label with the same style as rejectLabel, so the two choices look equal.
     */
    val acceptLabel: @Composable RowScope.() -> Unit = {
        // 【Text】Material3 Design的标准文本样式
        Text(
            text = "同意",
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * A full-width box with 6 dp vertical padding centers a 40 by 4 dp bar, so the handle takes 6
     * + 4 + 6 = 16 dp of height.
     */
    val sheetDragHandle: @Composable () -> Unit = {
        // 【Box】容器组件，叠加子元素
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            // The 2 dp corner radius is half the bar's 4 dp height, which fully rounds both ends.
            val outlineColor = MaterialTheme.colorScheme.outline
            // 【Box】容器组件，叠加子元素
            Box(
                modifier = Modifier
                    .width(40.dp)
                    .height(4.dp)
                    .background(
                        color = outlineColor,
                        shape = RoundedCornerShape(2.dp)
                    )
            )
        }
    }

    /**
     * Back icon for the sheet, tinted onSurface rather than primary.
     */
    val sheetBackIcon: @Composable () -> Unit = {
        // 【DrawableIcons】表面前景色的返回图标
        DrawableIcons.ArrowBack(
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Plain Text with no explicit style, so it uses the surrounding default text style, unlike the
     * styled labels above.
     */
    val `lambda$1891496550`: @Composable RowScope.() -> Unit = {
        // 【Text】Material3 Design的标准文本样式
        Text("添加地址")
    }

    /**
     * Cancel label, also unstyled.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        // 【Text】Material3 Design的标准文本样式
        Text("取消")
    }

    /**
     * Heading in titleLarge; the only lambda here that uses Bold weight.
     */
    val acceptExchangeTitle: @Composable () -> Unit = {
        // 【Text】Material3 Design的标准文本样式
        Text(
            text = "同意交换",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
