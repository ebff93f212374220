/*
 * Loads the completed receiving exchange trackings from ApiService into Compose states for
 * loading, error and list. Loading is set true and the error cleared before the request, and
 * loading is reset in finally whatever happens. A successful response with data replaces the list
 * only when it differs; a server-reported failure, a failed result or a thrown exception each set
 * an error message, falling back to a fixed text.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.ExchangeTracking
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope

internal class CompletedTrackingsLoader(
    private val completedLoading: MutableState<Boolean>,
    private val completedError: MutableState<String?>,
    private val completedTrackings: MutableState<List<ExchangeTracking>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            setCompletedLoading(completedLoading, true)
            setCompletedError(completedError, null)
            val result = ApiService.getCompletedReceivingExchangeTrackingList()
            if (result.isSuccess) {
                val response = result.getOrNull()
                if (response?.success == true && response.data != null) {
                    val list = response.data.logisticsList
                    // Skips the write when the fetched list equals the one already held.
                    if (list != completedTrackingsOf(completedTrackings)) {
                        setCompletedTrackings(completedTrackings, list)
                    }
                } else {
                    // A failure the server reports, with the fixed text when it gives no message.
                    setCompletedError(completedError, response?.message ?: "获取已完成列表失败")
                }
            }
            // Only a failed result has an exception here, so a successful result keeps the outcome
            // set above.
            result.exceptionOrNull()?.let { exception ->
                setCompletedError(completedError, exception.message ?: "获取已完成列表失败")
            }
        } catch (exception: Exception) {
            setCompletedError(completedError, exception.message ?: "获取已完成列表失败")
        } finally {
            setCompletedLoading(completedLoading, false)
        }
    }

    private fun setCompletedLoading(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun setCompletedError(state: MutableState<String?>, value: String?) {
        state.value = value
    }

    private fun completedTrackingsOf(state: MutableState<List<ExchangeTracking>>): List<ExchangeTracking> {
        return state.value
    }

    private fun setCompletedTrackings(state: MutableState<List<ExchangeTracking>>, value: List<ExchangeTracking>) {
        state.value = value
    }
}
