package com.seldenix.trade.ui.components

private object RegionNullKey : (Any?) -> Nothing? {
    /**
     * Returns null for any argument, so it never yields a key.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
