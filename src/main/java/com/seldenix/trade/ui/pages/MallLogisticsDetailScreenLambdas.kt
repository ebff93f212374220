/*
 * Holds the fixed parts of the logistics detail page as composable lambdas: a title, a back arrow
 * tinted with the primary color, and a placeholder shown when there are no tracks.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

object MallLogisticsDetailScreenLambdas {


    internal val titleText: @Composable () -> Unit = {
        Text("物流详情")
    }


    internal val backArrowIcon: @Composable () -> Unit = {
        DrawableIcons.ArrowBack(
            size = 24.dp,
            tint = MaterialTheme.colorScheme.primary
        )
    }


    /**
     * The LazyItemScope receiver means this only fits lazy list item slots, and the muted color
     * sets the no-tracks text apart.
     */
    internal val noTracksItem: @Composable LazyItemScope.() -> Unit = {
        Text("暂无轨迹信息", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
