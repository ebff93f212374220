/*
 * Suspending callback that waits five seconds, then sets the shared showFullAddress state to
 * false; if the coroutine is cancelled during the delay, the state is left unchanged.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class CategoryWithAddressSectionDelay(
    private val showFullAddress: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    public override suspend operator fun invoke(scope: CoroutineScope) {
        delay(5000L)
        showFullAddress.value = false
    }
}
