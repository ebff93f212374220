package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.model.ExchangeListResp

internal class AcceptExchangeAction(
    private val exchange: ExchangeListResp,
    private val selectedExchange: MutableState<ExchangeListResp?>,
    private val confirmAction: MutableState<BlindBoxConfirmAction?>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Stages this exchange and ACCEPT for the confirm dialog. The handler itself sends no request.
     */
    override fun invoke() {
        selectedExchange.value = exchange
        confirmAction.value = BlindBoxConfirmAction.ACCEPT
        showConfirmDialog.value = true
    }
}
