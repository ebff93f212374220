package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

/**
 * Ключ элемента списка городов по индексу
 */
class CitySelectionKeyAt(private val key: (Region) -> Any, private val items: List<Region>) : (Int) -> Any {
    /**
     * Index must lie within items, otherwise items[index] throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
