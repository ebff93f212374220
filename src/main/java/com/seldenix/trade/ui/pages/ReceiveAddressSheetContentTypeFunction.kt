/*
 * Turns an index into items[index] and returns contentType's string for that Address.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Address

class ReceiveAddressSheetContentTypeFunction(private val contentType: (Address) -> String,private val items:List<Address> ) :
    (Int) -> String {
    override fun invoke(index: Int) = contentType(items[index])
}
