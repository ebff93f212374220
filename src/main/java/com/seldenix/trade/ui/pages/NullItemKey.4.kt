package com.seldenix.trade.ui.pages

/** 对任意条目都返回 null 的默认函数。 */
private object NullItemKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so every item gets a null key.
     */
    override fun invoke(item: Any?): Any? = null
}
