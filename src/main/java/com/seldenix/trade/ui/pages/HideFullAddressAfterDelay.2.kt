package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Cancelling the coroutine during the 5-second wait skips the reset, leaving the flag unchanged.
 */
suspend fun hideFullAddressAfterDelay(showFullAddress: MutableState<Boolean>) {
    delay(5000)
    showFullAddress.value = false
}
