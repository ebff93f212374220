package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

// 地区选择 Action
private class RegionSelectAction(
    private val onRegionSelected: (Region) -> Unit,
    private val region: Region
) : () -> Unit {
    /**
     * Each click passes the region captured at construction to the callback.
     */
    override fun invoke() {
        onRegionSelected(region)
    }
}
