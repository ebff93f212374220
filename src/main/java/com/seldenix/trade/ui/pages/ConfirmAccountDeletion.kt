/*
 * Deletes the account through the API. On success it clears the stored login info, resets the
 * dialog flags, shows a short snackbar and pops the screen. On failure it reports the error
 * through the view model's error message.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.SettingsViewModel

import kotlinx.coroutines.delay

/**
 * Confirm account deletion
 */
private suspend fun confirmAccountDeletion(
    snackbarHostState: SnackbarHostState, navigator: Navigator, viewModel: SettingsViewModel,
    isDeletingAccount:MutableState<Boolean>,
    showDeleteAccountDialog:MutableState<Boolean>
){
    try {
        val result = ApiService.deleteAccount()
        if (result.isSuccess) {
            // Clear login info
            TokenManager.clearLoginInfo()

            // The flags are reset before the snackbar because showSnackbar suspends until the
            // snackbar is dismissed.
            isDeletingAccount.value = false
            showDeleteAccountDialog.value = false

            // Show success message
            snackbarHostState.showSnackbar(
                message = "账户已注销",
                duration = SnackbarDuration.Short
            )

            // Navigate back
            delay(500)
            // The screen is popped only after the snackbar has finished and a further half-second
            // pause.
            navigator.pop()
        } else {
            // Show error message
            viewModel.showErrorMessage(result.exceptionOrNull()?.message ?: "注销账户失败")
            isDeletingAccount.value = false
            showDeleteAccountDialog.value = false
        }
    } catch (e: Exception) {
        // On an exception only the deleting flag is reset, so the dialog flag keeps its value, and
        // a null message gets fallback text.
        viewModel.showErrorMessage("注销账户失败: ${e.message ?: "未知错误"}")
        isDeletingAccount.value = false
    }

}
