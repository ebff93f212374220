package com.seldenix.trade.ui.pages

/** 按索引读取 LazyColumn block item 的 contentType。 */
private class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * index must lie within items; contentType receives the element, not the index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
