package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.PoiInfo

/**
 * itemsIndexed 的 key 函数：按索引取出 POI，交给 key 计算唯一标识
 */
internal class PoiItemsKeyFunction(
    private val key: (Int, PoiInfo) -> Any,
    private val items: List<PoiInfo>
) : (Int) -> Any {
    /**
     * index must be valid for items; the key receives both index and POI.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
