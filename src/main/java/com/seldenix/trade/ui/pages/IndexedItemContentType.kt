package com.seldenix.trade.ui.pages

// Every row uses the default (null) content type.
class IndexedItemContentType<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index, as the key lookup does.
        items[index]
        return null
    }
}
