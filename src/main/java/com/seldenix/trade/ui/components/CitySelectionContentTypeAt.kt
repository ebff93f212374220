/*
 * Maps a list index to the content type of the region at that index.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

class CitySelectionContentTypeAt(private val contentType: (Region) -> Any?, private val items: List<Region>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
