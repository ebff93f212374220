/*
 * Renders one row of the blind-box exchange list by casting the item at the given index and
 * passing it, with three remembered click actions, to the screen's item composable. The accept and
 * reject actions get the same selectedExchange, confirmAction and showConfirmDialog holders, so
 * both feed one shared confirmation dialog. The lazyItemScope argument is not used.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.model.ExchangeListResp

/** 渲染盲盒交换列表中的单个条目。 */
internal class BlindBoxListItemContent(
    private val items: List<Any?>,
    private val screen: BoxMessageListScreen,
    private val navigator: Navigator,
    private val selectedExchange: MutableState<ExchangeListResp?>,
    private val confirmAction: MutableState<BlindBoxConfirmAction?>,
    private val showConfirmDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException unless the item at this index is an ExchangeListResp,
        // so callers must only route exchange entries here.
        val blindBoxExchange = items[index] as ExchangeListResp
        screen.BlindBoxExchangeItem(
            blindBoxExchange,
            remember(blindBoxExchange, navigator) {
                OpenExchangeDetailAction(blindBoxExchange, navigator)
            },
            remember(blindBoxExchange) {
                // Keyed only on the exchange, so the state holders captured here stay the ones
                // from the first composition of this exchange.
                AcceptExchangeAction(
                    blindBoxExchange,
                    selectedExchange,
                    confirmAction,
                    showConfirmDialog,
                )
            },
            remember(blindBoxExchange) {
                RejectExchangeAction(
                    blindBoxExchange,
                    selectedExchange,
                    confirmAction,
                    showConfirmDialog,
                )
            },
        )
    }
}
