/*
 * Wraps a region callback as a toggle handler and ignores the Boolean.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

internal fun RegionToggleAction(
    region: Region,
    onRegionSelected: (Region) -> Unit
): (Boolean) -> Unit = {
    onRegionSelected(region)
}
