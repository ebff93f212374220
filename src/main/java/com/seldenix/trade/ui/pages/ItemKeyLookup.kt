package com.seldenix.trade.ui.pages

class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException, and the key is recomputed on
        // every call.
        return key(items[index])
    }
}
