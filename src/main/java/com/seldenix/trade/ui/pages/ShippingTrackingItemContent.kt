package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ExchangeTracking

/**
 * Renders one row of the shipping tab; both lists are passed in their given order, unlike the
 * receiving tab.
 */
internal class ShippingTrackingItemContent(
    private val items: List<ExchangeTracking>,
    private val trackings: List<ExchangeTracking>,
    private val pairingTrackings: List<ExchangeTracking>,
    private val onSchedulePickup: (ExchangeTracking) -> Unit,
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Keying on the callback and tracking rebuilds the lambda when either changes, so a reused
        // row never schedules an old tracking.
        val tracking = items[index]
        //直接安排取件
        val schedulePickup = remember(onSchedulePickup,tracking) {
            {
                onSchedulePickup(tracking)
            }
        }
        // No receipt confirmation is wired here.
        ExchangeTrackingItem(
            tracking = tracking,
            itemId = tracking.itemId.toInt(),
            trackings = trackings,
            pairingTrackings = pairingTrackings,
            currentTab = ExchangeOrderTab.SHIPPING,
            onSchedulePickup = schedulePickup,
            onViewLogistics = remember(navigator,tracking) {
                {navigator.push(LogisticsDetailScreen(itemId = tracking.itemId.toInt()))}
            },
        )
    }
}
