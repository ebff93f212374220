package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ExchangeTracking

private class CompletedTrackingItemContent(
    private val items: List<ExchangeTracking>,
    private val pairingTrackings: List<ExchangeTracking>,
    private val navigator: Navigator,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val tracking = items[index]
        // The index passed is the tracking's item id, not its list position, and the logistics
        // screen opens with that same id.
        ExchangeTrackingItem(
            tracking = tracking,
            index = tracking.itemId.toInt(),
            allTrackings = pairingTrackings,
            pairingTrackings = pairingTrackings,
            currentTab = ExchangeOrderTab.COMPLETED,
            onConfirmReceipt = { },
            onViewLogistics = { navigator.push(LogisticsDetailScreen(tracking.itemId.toInt())) },
        )
    }
}
