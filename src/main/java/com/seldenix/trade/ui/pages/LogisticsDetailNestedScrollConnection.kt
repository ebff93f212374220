package com.seldenix.trade.ui.pages

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * 自定义 NestedScrollConnection，只传递竖向的滑动与惯性。
 */
internal class LogisticsDetailNestedScrollConnection : NestedScrollConnection {
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // Nothing is claimed before the child: the inner list scrolls first.
        return Offset.Zero
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        if (available.y == 0f) return Offset.Zero
        return available.copy(x = 0f)
    }

    /**
     * Leaves the fling to the child; what it does not use is taken in onPostFling.
     */
    override suspend fun onPreFling(available: Velocity): Velocity = Velocity.Zero

    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity,
    ): Velocity = Velocity(0f, available.y)
}
