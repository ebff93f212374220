/*
 * Loads the receiving-side exchange trackings into Compose state and raises isLoading while the
 * request runs.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ExchangeTracking
import com.seldenix.trade.data.service.ApiService

internal suspend fun loadReceivingTrackings(
    isLoading: MutableState<Boolean>,
    trackings: MutableState<List<ExchangeTracking>>
) {
    isLoading.value = true
    try {
        // Failed or unsuccessful responses leave trackings unchanged and report no error, and
        // thrown exceptions propagate to the caller.
        ApiService.getReceivingExchangeTrackingList().onSuccess { response ->
            if (response.success && response.data != null) {
                trackings.value = response.data.logisticsList
            }
        }
    } finally {
        // Clears the flag even when the request throws.
        isLoading.value = false
    }
}
