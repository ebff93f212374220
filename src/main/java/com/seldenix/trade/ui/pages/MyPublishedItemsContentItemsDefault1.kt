/*
 * Function object that ignores its argument and always returns null.
 */
package com.seldenix.trade.ui.pages

object MyPublishedItemsContentItemsDefault1 : Function1<Any?, Void?> {
    override fun invoke(value: Any?): Void? = null
}
