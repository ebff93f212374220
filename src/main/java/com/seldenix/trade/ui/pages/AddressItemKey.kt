/*
 * Builds each row key by passing the index and its address to key.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

internal data class AddressItemKey(
    val key: (index: Int, value: Address) -> Any,
    val items: List<Address>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
