package com.seldenix.trade.ui.components

// Reusable function for key at index
class DepositInfoKeyAt(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // Index must lie within items, otherwise items[index] throws.
        return key(items[index])
    }
}
