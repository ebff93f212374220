/*
 * Declared as an object, so one shared instance serves every call.
 */
package com.seldenix.trade.ui.pages

/** [LazyListScope.items] 默认回调：对任意元素返回 null */
private object DefaultItemKey : (Any) -> Any? {
  override fun invoke(item: Any): Any? = null
}
