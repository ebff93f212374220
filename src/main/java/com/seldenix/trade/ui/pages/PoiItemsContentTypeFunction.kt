/*
 * Supplies the contentType for itemsIndexed and returns null for every index, so all POI rows
 * share one type.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.PoiInfo

/**
 * itemsIndexed 的 contentType 函数：不区分内容类型，始终返回 null
 */
internal class PoiItemsContentTypeFunction(
    private val items: List<PoiInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val poi = items[index]
        return null
    }
}
