/*
 * Holds the fixed parts of the order detail page as composable lambdas: a title, a back arrow
 * tinted with the primary color, and labels for viewing logistics, confirming receipt and
 * cancelling.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

object MallOrderDetailScreenLambdas {


    internal val lambda1721608599: @Composable () -> Unit = {
        Text("订单详情", style = MaterialTheme.typography.titleMedium)
    }


    internal val lambda445827928: @Composable () -> Unit = {
        DrawableIcons.ArrowBack(
            size = 24.dp,
            tint = MaterialTheme.colorScheme.primary
        )
    }


    /**
     * The RowScope receiver matches the content slot of Material3 buttons, and the next two labels
     * use the same receiver.
     */
    internal val lambda557750442: @Composable RowScope.() -> Unit = {
        Text("查看物流")
    }


    internal val lambda447390440: @Composable RowScope.() -> Unit = {
        Text("确认收货")
    }


    internal val lambda1450481547: @Composable RowScope.() -> Unit = {
        Text("取消")
    }


    /**
     * This is the same confirm-receipt label with no receiver, so it fits slots that take a plain
     * composable.
     */
    internal val lambda1704890138: @Composable () -> Unit = {
        Text("确认收货")
    }
}
