/*
 * Singleton function value that takes any element and ignores it.
 */
package com.seldenix.trade.ui.pages

private object DefaultItemContentType : (Any) -> Any? {
  override fun invoke(item: Any): Any? = null
}
