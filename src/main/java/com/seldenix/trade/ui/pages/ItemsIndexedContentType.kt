package com.seldenix.trade.ui.pages

/**
 * 给 LazyColumn 的 items 提供 contentType
 */
class ItemsIndexedContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Only checks bounds. Every row gets the same null content type.
        items[index]
        return null
    }
}
