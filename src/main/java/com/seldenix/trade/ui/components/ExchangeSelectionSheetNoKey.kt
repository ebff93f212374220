package com.seldenix.trade.ui.components

/**
 * 交易所选择弹窗列表项默认内容类型回调。
 *
 * @param any 当前列表项。
 * @return 始终返回 null。
 */
private object ExchangeSelectionSheetNoKey : (Any) -> Any? {
    /**
     * Every item gets the same null content type.
     */
    override operator fun invoke(any: Any): Any? = null
}
