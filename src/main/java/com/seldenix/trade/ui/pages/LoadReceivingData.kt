/*
 * Fetches the receiving tracking list into Compose state. It sets loading and clears any old error
 * first, then stores either the new list or the response's message, and resets loading in finally.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ExchangeTracking
import com.seldenix.trade.data.service.ApiService

internal suspend fun loadReceivingData(
    receivingLoading: MutableState<Boolean>,
    receivingError: MutableState<String?>,
    receivingTrackings: MutableState<List<ExchangeTracking>>
) {
    receivingLoading.value = true
    receivingError.value = null
    try {
        ApiService.getReceivingExchangeTrackingList()
            .onSuccess { response ->
                if (response.success && response.data != null) {
                    val next = response.data.logisticsList
                    // Skips the write when the fetched list equals the current one, so that state
                    // stays untouched.
                    if (next != receivingTrackings.value) {
                        receivingTrackings.value = next
                    }
                } else {
                    receivingError.value = response.message
                }
            }
            .onFailure { e ->
                receivingError.value = e.message ?: "获取待收货列表失败"
            }
    } catch (e: Exception) {
        // Covers exceptions thrown by the call itself rather than returned as a failure.
        receivingError.value = e.message ?: "获取待收货列表失败"
    } finally {
        receivingLoading.value = false
    }
}
