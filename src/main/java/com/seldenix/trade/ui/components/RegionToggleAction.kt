package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

/**
 * Ignores the Boolean, so toggling on or off reports the same region.
 */
private fun RegionToggleAction(
    region: Region,
    onRegionSelected: (Region) -> Unit
): (Boolean) -> Unit = {
    onRegionSelected(region)
}
