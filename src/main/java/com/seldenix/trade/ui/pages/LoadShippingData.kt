/*
 * Loads the shipping tracking list the same way: it sets loading, clears the error, then stores
 * the fetched list or a message, and resets loading in finally.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ExchangeTracking
import com.seldenix.trade.data.service.ApiService

internal suspend fun loadShippingData(
    shippingLoading: MutableState<Boolean>,
    shippingError: MutableState<String?>,
    shippingTrackings: MutableState<List<ExchangeTracking>>
) {
    shippingLoading.value = true
    shippingError.value = null
    try {
        ApiService.getExchangeTrackingList()
            .onSuccess { response ->
                if (response.success && response.data != null) {
                    val next = response.data.logisticsList
                    // Only assigns a list that differs, so an identical refetch writes nothing.
                    if (next != shippingTrackings.value) {
                        shippingTrackings.value = next
                    }
                } else {
                    shippingError.value = response.message
                }
            }
            .onFailure { e ->
                shippingError.value = e.message ?: "获取发货列表失败"
            }
    } catch (e: Exception) {
        // Handles a throw from the call itself, and a null message falls back to the fixed text.
        shippingError.value = e.message ?: "获取发货列表失败"
    } finally {
        shippingLoading.value = false
    }
}
