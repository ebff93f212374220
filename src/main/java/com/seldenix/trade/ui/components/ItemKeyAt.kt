/*
 * Adapts a per-item key function into an index-based lookup over a list.
 */
package com.seldenix.trade.ui.components

private fun ItemKeyAt(
    items: List<Any?>,
    key: (Any?) -> Any?
): (Int) -> Any? = { index -> key(items[index]) }
