package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.MallOrder

/**
 * Reads the captured items list, so the index must fit that list.
 */
private fun itemContentType(
    contentType: (MallOrder) -> Any?,
    items: List<MallOrder>
): (Int) -> Any? = { index -> contentType(items[index]) }
