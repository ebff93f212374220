/*
 * Binds a fixed region to a selection callback, either as a lambda or as a function object, so
 * invoking it reports that region.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

/**
 * This takes the region first, while the class takes the callback first.
 */
private fun RegionSelectAction(
    region: Region,
    onRegionSelected: (Region) -> Unit
): () -> Unit = { onRegionSelected(region) }

// 地区选择 Action
internal class RegionSelectAction(
    private val onRegionSelected: (Region) -> Unit,
    private val region: Region
) : () -> Unit {
    override fun invoke() {
        onRegionSelected(region)
    }
}
