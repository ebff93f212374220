/*
 * Content-type lookup for the address list; it returns null for every index.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

internal data class AddressItemContentType(
    val items: List<Address>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]

        return null
    }
}
