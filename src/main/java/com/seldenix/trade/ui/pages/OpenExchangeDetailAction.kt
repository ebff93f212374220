package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.model.ExchangeListResp

/**
 * Click handler for an exchange row. Any role other than "sent" is treated as received, so the
 * item IDs swap.
 */
internal class OpenExchangeDetailAction(
    private val exchange: ExchangeListResp,
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        // For a sent exchange the user's own item is the initiator's item; otherwise it is the target's.
        navigator.push(MyBoxDetailScreen(
            if (exchange.role == "sent") exchange.initiatorItemId else exchange.targetItemId,
            if (exchange.role == "sent") exchange.targetItemId else exchange.initiatorItemId
        ))
    }
}
