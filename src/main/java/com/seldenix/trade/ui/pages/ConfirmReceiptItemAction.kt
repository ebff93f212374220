/*
 * Item click handler that logs the id, stores it in selectedReceiptItemId and opens the confirm
 * dialog, so confirmReceiptItem later reads that id.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class ConfirmReceiptItemAction(
    private val selectedReceiptItemId: MutableIntState,
    private val showConfirmReceiptDialog: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(itemId: Int) {
        println("确认收货xx $itemId")
        selectedReceiptItemId.intValue = itemId
        showConfirmReceiptDialog.value = true
    }
}
