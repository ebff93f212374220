/*
 * Maps an index to key's Long result for the Address there.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

class ReceiveAddressSheetKeyFunction(private val key: (Address) -> Long, private val items: List<Address>) :
    (Int) -> Long {
    override fun invoke(index: Int) = key(items[index])
}
