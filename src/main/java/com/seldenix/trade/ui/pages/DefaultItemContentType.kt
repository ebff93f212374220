package com.seldenix.trade.ui.pages

/**
 * Null for every item puts all items under one shared content type.
 */
private object DefaultItemContentType : (Any) -> Any? {
  override fun invoke(p1: Any): Any? = null
}
