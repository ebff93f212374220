/*
 * Asks the repository to send a verification code to the entered phone, starting the guest resend
 * countdown on success or showing the error message, with isLoading set around the call.
 */
package com.seldenix.trade.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.ui.viewmodel.ProfileViewModel

suspend fun sendGuestVerificationCode(
    viewModel: ProfileViewModel,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    phone: State<String>
) {
    isLoading.value = true
    errorMessage.value = ""
    val result = Repository.sendCode(phone.value)
    if (result.isSuccess) {
        viewModel.startGuestCountdown()
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "发送验证码失败"
    }
    isLoading.value = false
}
