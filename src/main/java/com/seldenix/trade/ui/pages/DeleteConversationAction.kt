/*
 * Runs a suspending delete, setting a busy flag around it and clearing any earlier error first;
 * success fires onSuccess, and failure stores a message.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class DeleteConversationAction(
    private val onDelete: suspend () -> Result<Unit>,
    private val isDeleting: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val onSuccess: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isDeleting.value = true
        errorMessage.value = null
        val result = onDelete()
        isDeleting.value = false
        if (result.isSuccess) {
            onSuccess()
        }
        // Failures with a null message show a fixed Chinese retry text instead.
        result.exceptionOrNull()?.let { error ->
            errorMessage.value = error.message ?: "删除失败，请重试"
        }
    }
}
