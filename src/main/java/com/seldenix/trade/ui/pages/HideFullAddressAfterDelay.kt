/*
 * Suspends for 5000 ms and then sets showFullAddress to false; if the coroutine is cancelled
 * during the delay, the value stays as it was.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun hideFullAddressAfterDelay(showFullAddress: MutableState<Boolean>, ) {
    delay(5000)
    showFullAddress.value = false
}
