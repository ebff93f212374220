package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ExchangeTracking

/**
 * Renders one row of the receiving tab; index must fall within items, and only logistics and
 * receipt confirmation do anything here.
 */
internal class ReceivingTrackingItemContent(
    private val items: List<ExchangeTracking>,
    private val pairingTrackings: List<ExchangeTracking>,
    private val trackings: List<ExchangeTracking>,
    private val navigator: Navigator,
    private val selectedReceiptItemId: MutableIntState,
    private val showConfirmReceiptDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws for an index outside items, so the lazy list must be built from this same list.
        val tracking = items[index]
        // Pickup scheduling is a no-op on this tab.
        ExchangeTrackingItem(
            tracking = tracking,
            itemId = tracking.itemId.toInt(),
            // On the receiving tab the pairing list comes first.
            trackings = pairingTrackings,
            pairingTrackings = trackings,
            currentTab = ExchangeOrderTab.RECEIVING,
            onSchedulePickup = remember { {} },
            onViewLogistics = remember(navigator, tracking) {
                { navigator.push(LogisticsDetailScreen(itemId = tracking.itemId.toInt())) }
            },
            onConfirmReceipt = remember {
                { itemId: Int ->
                    selectedReceiptItemId.intValue = itemId
                    // This only opens the dialog; the item it acts on is whatever
                    // selectedReceiptItemId holds.
                    showConfirmReceiptDialog.value = true
                }
            },
        )
    }
}
