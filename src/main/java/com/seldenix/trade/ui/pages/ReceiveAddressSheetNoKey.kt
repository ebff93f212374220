package com.seldenix.trade.ui.pages

// Default per-item lookup that always yields null.
object ReceiveAddressSheetNoKey : (Any?) -> Nothing? {
    /**
     * The argument is never read, so every item, including null, gets null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
