/*
 * Maps a list index to the content type of the ExchangeTracking at that index.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.ExchangeTracking

internal class AppealItemContentTypeAdapter(private val contentType: (ExchangeTracking) -> Any?, private val items: List<ExchangeTracking>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
