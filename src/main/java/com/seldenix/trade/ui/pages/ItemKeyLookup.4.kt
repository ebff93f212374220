package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.MallOrder

/**
 * Adapts a per-order key to an index lookup; the index must be valid for items.
 */
private fun itemKey(
    key: (MallOrder) -> Any,
    items: List<MallOrder>
): (Int) -> Any = { index -> key(items[index]) }
