package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.seldenix.trade.data.model.Address

// Item content for the receive-address list in the exchange sheet.
internal class ExchangeReceiveAddressItem(
        private val items: List<Address>,
        private val page: BoxDetailPage,
        private val selectedAddressId: Long?,
        private val onAddressSelected: (Address) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, itemComposer: Composer, changedFlags: Int) {
        sourceInformation(itemComposer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changedFlags
        // When the caller has not said whether scope changed, ask the composer and record it in
        // the 6 bits: 4 means changed, 2 means same.
        if (changedFlags and 6 == 0) {
            dirty = dirty or (if (itemComposer.changed(scope)) 4 else 2)
        }
        // The same check for index, recorded in the 0x30 bits: 32 means changed, 16 means same.
        if (changedFlags and 0x30 == 0) {
            dirty = dirty or (if (itemComposer.changed(index)) 32 else 16)
        }
        // Skip this item when neither the scope nor the index has changed
        if (!itemComposer.shouldExecute(dirty and 0x93 != 146, dirty and 1)) {
            itemComposer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
            )
        }
        // This throws if index is outside items, so the list's item count must come from this same
        // items list.
        val address: Address = items[index]
        itemComposer.startReplaceGroup(-113046856)
        sourceInformation(itemComposer, "CN(address)*1913@77241L33,1910@77040L264:BoxDetailScreen.kt#n3td6q")
        val selected: Boolean = selectedAddressId == address.id
        sourceInformationMarkerStart(itemComposer, -142187804, "CC(remember):BoxDetailScreen.kt#9igjgp")
        // The click lambda is cached, so the row gets the same instance across recompositions
        // until the callback or the address changes.
        val onClick: () -> Unit =
                itemComposer.cache(itemComposer.changed(onAddressSelected) or itemComposer.changed(address)) {
                    { onAddressSelected(address) }
                }
        sourceInformationMarkerEnd(itemComposer)

        page.ExchangeAddressSelectionItem(
                address,
                selected,
                onClick,
                itemComposer,
                0,
        )
        // This closes the replace group opened above and must run before the trace ends.
        itemComposer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
