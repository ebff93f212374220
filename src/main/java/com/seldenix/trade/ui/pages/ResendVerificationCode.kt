/*
 * Requests a fresh verification code for the entered phone and restarts the 60-second countdown,
 * or shows the repository's error with a fallback text.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.repository.Repository

internal suspend fun resendVerificationCode(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    phone: MutableState<String>,
    countdown: MutableState<Int>
) {
    isLoading.value = true
    errorMessage.value = ""
    val result = Repository.sendCode(phone.value)
    if (result.isSuccess) {
        countdown.value = 60
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "发送验证码失败"
    }
    isLoading.value = false
}
