/*
 * Adapts a per-item content-type function into an index-based lookup over a list.
 */
package com.seldenix.trade.ui.components

private fun ContentTypeAt(
    items: List<Any?>,
    contentType: (Any?) -> Any?
): (Int) -> Any? = { index -> contentType(items[index]) }
