package com.seldenix.trade.ui.pages

/** 按索引读取 LazyColumn block item 的 key。 */
private class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * index must lie within items; key receives the element, not the index.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
