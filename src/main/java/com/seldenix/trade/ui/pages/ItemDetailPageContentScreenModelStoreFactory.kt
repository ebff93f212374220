/*
 * A function object that returns the ScreenModelStore singleton for every string key and ignores
 * the key itself.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.core.model.ScreenModelStore

internal object ItemDetailPageContentScreenModelStoreFactory : (String) -> ScreenModelStore {
    override fun invoke(
        it: String,
    ): ScreenModelStore {
        return ScreenModelStore
    }
}
