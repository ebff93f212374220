/*
 * Performs guest phone login against caller-owned Compose state: marks loading, logs in with the
 * device id, may show an invite toast, then clears guest state, saves the token and user and
 * reports success.
 */
package com.seldenix.trade.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.seldenix.trade.data.manager.DeviceIdManager
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.ui.utils.InviteLoginFeedback
import com.seldenix.trade.ui.viewmodel.ProfileViewModel

import kotlinx.coroutines.delay

suspend fun guestLogin(
    viewModel: ProfileViewModel,
    onLoginSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    inviteCode: State<String>,
    phone: State<String>,
    verificationCode: State<String>,
    toastMessage: MutableState<String?>,
    countdown: MutableIntState
) {
    isLoading.value = true
    errorMessage.value = ""

    val deviceId = DeviceIdManager.getOrCreate()
    // A blank invite code is sent as null rather than as an empty string.
    val loginResult = Repository.login(
        phone.value,
        verificationCode.value,
        inviteCode.value.ifBlank { null },
        deviceId
    )

    val loginData = loginResult
        .onFailure {
            errorMessage.value = it.message ?: "登录失败"
            isLoading.value = false
            // onFailure is inline, so this return leaves guestLogin itself and skips every success
            // step.
            return
        }
        .getOrNull() ?: run {
            errorMessage.value = "登录失败"
            isLoading.value = false
            return
        }

    InviteLoginFeedback.toastMessage(loginData.inviteResult)?.let { message ->
        toastMessage.value = message
        // Waits 1.8 s so the toast can be seen before onLoginSuccess runs.
        delay(1800)
    }

    viewModel.clearGuestLoginState()
    errorMessage.value = ""
    countdown.intValue = 0

    // Credentials are saved before onLoginSuccess, and isLoading is cleared only after it returns.
    TokenManager.saveLoginInfo(loginData.token, loginData.user)
    onLoginSuccess()
    isLoading.value = false
}
