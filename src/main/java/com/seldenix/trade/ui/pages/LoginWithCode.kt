/*
 * Signs the user in with the phone number and verification code, reporting progress through
 * Compose state the caller owns. It sets the loading flag, sends the login request with this
 * device's id, saves the returned token and user, and then either shows an invite toast before
 * calling onLoginSuccess or writes an error message.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

import com.seldenix.trade.data.manager.DeviceIdManager
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.ui.utils.InviteLoginFeedback

import kotlinx.coroutines.delay

internal suspend fun loginWithCode(
    onLoginSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    inviteCode: MutableState<String>,
    phone: MutableState<String>,
    verificationCode: MutableState<String>,
    toastMessage: MutableState<String?>
) {
    isLoading.value = true
    errorMessage.value = ""
    val deviceId = DeviceIdManager.getOrCreate()
    // A blank invite code is sent as null
    val inviteRaw = inviteCode.value.let { if (it.isBlank()) null else it }
    val result = Repository.login(phone.value, verificationCode.value, inviteRaw, deviceId)
    if (result.isSuccess) {
        // A successful result whose data is null is still treated as a failed login.
        result.getOrNull()?.let { data ->
            TokenManager.saveLoginInfo(data.token, data.user)
            val inviteToast = InviteLoginFeedback.toastMessage(data.inviteResult)
            if (inviteToast != null) {
                toastMessage.value = inviteToast
                // Give the invite toast time to show before leaving the page
                delay(1800L)
            }
            onLoginSuccess()
        } ?: run { errorMessage.value = "登录失败" }
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "登录失败"
    }
    // Loading is cleared only after any toast delay and onLoginSuccess have returned.
    isLoading.value = false
}
