/*
 * Fetches the user's appeals into Compose state and raises isLoading around the request.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Appeal
import com.seldenix.trade.data.service.ApiService

internal suspend fun loadAppeals(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    appeals: MutableState<List<Appeal>>
) {
    isLoading.value = true
    // Clearing the message first keeps an earlier error from showing during a new load.
    errorMessage.value = null
    try {
        ApiService.fetchUserAppeals()
            .onSuccess { response ->
                if (response.success && response.data != null) {
                    appeals.value = response.data ?: emptyList()
                } else {
                    // A refused response shows the server's message, and appeals keep their
                    // previous value.
                    errorMessage.value = response.message
                }
            }
            .onFailure { throwable ->
                errorMessage.value = throwable.message ?: "获取申诉列表失败"
            }
    } catch (e: Exception) {
        // Exceptions thrown by the call fall back to the same fixed message used on failure.
        errorMessage.value = e.message ?: "获取申诉列表失败"
    } finally {
        // Runs on every exit path, so the loading flag cannot stay stuck on.
        isLoading.value = false
    }
}
