package com.seldenix.trade.ui.pages

/**
 * 给 LazyColumn 的 items 提供 key
 */
class ItemsIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws here. Otherwise key gets both the index and the item.
        val item = items[index]
        return key(index, item)
    }
}
