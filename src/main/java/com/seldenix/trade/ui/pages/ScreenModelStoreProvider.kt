/*
 * Wraps Voyager's ScreenModelStore object as a function of a String key.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.core.model.ScreenModelStore

/** 无论 key 为何，均返回全局共享的 [ScreenModelStore] */
object ScreenModelStoreProvider : (String) -> ScreenModelStore {
    override fun invoke(key: String): ScreenModelStore = ScreenModelStore
}
