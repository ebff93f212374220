/*
 * Sends the first verification code for the entered phone, setting the shared loading flag while
 * the request runs.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.seldenix.trade.data.repository.Repository

internal suspend fun sendVerificationCode(
    codeFocusRequester: FocusRequester,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    phone: MutableState<String>,
    countdown: MutableState<Int>,
    codeSent: MutableState<Boolean>
) {
    isLoading.value = true
    errorMessage.value = ""
    val result = Repository.sendCode(phone.value)
    if (result.isSuccess) {
        // On success the countdown starts at 60, codeSent records that a code went out, and focus
        // moves to the code field so the user can type it.
        countdown.value = 60
        codeSent.value = true
        codeFocusRequester.requestFocus()
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "发送验证码失败"
    }
    isLoading.value = false
}
