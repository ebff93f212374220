/*
 * Forwards its arguments unchanged to loadOrder, so the order fetch is launched on scope and this
 * returns before it finishes.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.MallOrder
import kotlinx.coroutines.CoroutineScope

private fun MallOrderDetailScreen.contentLoadOrderLaunch(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    order: MutableState<MallOrder?>,
    message: MutableState<String?>
) { loadOrder(scope, isLoading, order, message) }
