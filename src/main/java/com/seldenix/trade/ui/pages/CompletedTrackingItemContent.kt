/*
 * Renders one completed-tracking row as an ExchangeTrackingItem on the completed tab, and opens
 * its logistics screen through the shared navigator.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ExchangeTracking

internal class CompletedTrackingItemContent(
    private val items: List<ExchangeTracking>,
    private val pairingTrackings: List<ExchangeTracking>,
    private val navigator: Navigator,
) {
    /**
     * The scope goes unused; the row is picked from items by index, the pairing list is passed as
     * both lists, and confirming receipt does nothing.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val tracking = items[index]
        // The item id is passed, and the logistics screen opens with that same id.
        ExchangeTrackingItem(
            tracking = tracking,
            itemId = tracking.itemId.toInt(),
            trackings = pairingTrackings,
            pairingTrackings = pairingTrackings,
            currentTab = ExchangeOrderTab.COMPLETED,
            onConfirmReceipt = { },
            onViewLogistics = { navigator.push(LogisticsDetailScreen(tracking.itemId.toInt())) },
        )
    }
}
