/*
 * Returns the single ScreenModelStore object whatever string is passed.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.core.model.ScreenModelStore

internal object ContentScreenModelStoreFactory : (String) -> ScreenModelStore {
    override fun invoke(it: String): ScreenModelStore = ScreenModelStore
}
