package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

/**
 * Binds the region so the callback can serve as a no-argument handler.
 */
private fun RegionSelectAction(
    region: Region,
    onRegionSelected: (Region) -> Unit
): () -> Unit = { onRegionSelected(region) }
