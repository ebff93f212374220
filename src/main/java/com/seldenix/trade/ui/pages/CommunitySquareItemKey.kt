/*
 * Turns a list index into a key by applying key to that entry.
 */
package com.seldenix.trade.ui.pages

private class CommunitySquareItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
