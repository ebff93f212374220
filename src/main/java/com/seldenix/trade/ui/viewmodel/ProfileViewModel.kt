/*
 * Keeps the profile screen's state in StateFlows: the cached reputation and its loading flag, the
 * user's invite code, and the guest sign-in form, including a countdown deadline stored as epoch
 * milliseconds. getInstance hands out one shared instance, so this state outlives any single
 * screen until clearReputation or clearGuestLoginState resets it. loadReputation and
 * loadUserInviteCode call ApiService and only overwrite state when the response reports success.
 * The guest send-code and login methods hand throwaway Compose states to component functions, then
 * turn the error text or success callback they leave behind into a Result.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import cafe.adriel.voyager.core.model.ScreenModel
import com.seldenix.trade.data.model.Reputation
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.guestLogin
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel : ScreenModel {
    companion object {
        private var instance: ProfileViewModel? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): ProfileViewModel {
            return instance ?: ProfileViewModel().also { instance = it }
        }
    }

    private val _reputation = MutableStateFlow<Reputation?>(null)
    val reputation: StateFlow<Reputation?> = _reputation.asStateFlow()

    private val _isLoadingReputation = MutableStateFlow(false)
    val isLoadingReputation: StateFlow<Boolean> = _isLoadingReputation.asStateFlow()
    
    // Invitation code state
    private val _userInviteCode = MutableStateFlow("")
    val userInviteCode: StateFlow<String> = _userInviteCode.asStateFlow()
    
    // ==================== 游客登录状态 ====================
    
    private val _guestPhone = MutableStateFlow("")
    val guestPhone: StateFlow<String> = _guestPhone.asStateFlow()
    
    private val _guestVerificationCode = MutableStateFlow("")
    val guestVerificationCode: StateFlow<String> = _guestVerificationCode.asStateFlow()
    
    private val _guestAgreementAccepted = MutableStateFlow(false)
    val guestAgreementAccepted: StateFlow<Boolean> = _guestAgreementAccepted.asStateFlow()
    
    /**
     * A value of 0 means no countdown is running, and guestCountdownRemainingSeconds then reports
     * 0.
     */
    private val _guestCountdownEndAtMs = MutableStateFlow(0L)
    val guestCountdownEndAtMs: StateFlow<Long> = _guestCountdownEndAtMs.asStateFlow()
    
    private val _guestInviteCode = MutableStateFlow("")
    val guestInviteCode: StateFlow<String> = _guestInviteCode.asStateFlow()
    
    fun updateGuestInviteCode(code: String) { _guestInviteCode.value = code }
    fun updateGuestPhone(phone: String) { _guestPhone.value = phone }
    fun updateGuestVerificationCode(code: String) { _guestVerificationCode.value = code }
    fun updateGuestAgreementAccepted(accepted: Boolean) { _guestAgreementAccepted.value = accepted }
    
    /**
     * Integer division truncates. For example, an end 45,500 ms after now gives 45 seconds. Once
     * the end has passed, the negative difference is coerced to 0.
     */
    val guestCountdownRemainingSeconds: Int get() {
        val end = _guestCountdownEndAtMs.value
        if (end <= 0L) return 0
        val now = Clock.System.now().toEpochMilliseconds()
        return ((end - now) / 1000).toInt().coerceAtLeast(0)
    }
    
    fun startGuestCountdown(seconds: Int = 60) {
        // The multiplication is done as Long through 1000L, so the default of 60 puts the end at
        // now + 60,000 ms.
        _guestCountdownEndAtMs.value = Clock.System.now().toEpochMilliseconds() + seconds * 1000L
    }
    
    fun clearGuestCountdown() { _guestCountdownEndAtMs.value = 0L }

    /** Sends the sign-in code to [phone]; the countdown starts when the server has sent it. */
    suspend fun sendGuestVerificationCode(phone: String): Result<Unit> {
        // Only errorMessage is read back, and the loading flag and phone state are discarded. Any
        // call that leaves the message empty counts as success.
        val errorMessage = mutableStateOf("")
        com.seldenix.trade.ui.components.sendGuestVerificationCode(this, mutableStateOf(false), errorMessage, mutableStateOf(phone))
        return if (errorMessage.value.isEmpty()) Result.success(Unit) else Result.failure(Exception(errorMessage.value))
    }

    /** Logs in with the code; the invite feedback goes to [toastMessage] before the session is saved. */
    suspend fun loginAsGuest(
        phone: String,
        code: String,
        inviteCode: String,
        toastMessage: MutableState<String?> = mutableStateOf(null)
    ): Result<Unit> {
        val errorMessage = mutableStateOf("")
        // The flag becomes true only if guestLogin invokes the callback. Otherwise the result is a
        // failure carrying whatever errorMessage holds, which may be empty.
        var loggedIn = false
        guestLogin(
            this, { loggedIn = true }, mutableStateOf(false), errorMessage, mutableStateOf(inviteCode),
            mutableStateOf(phone), mutableStateOf(code), toastMessage, mutableIntStateOf(0)
        )
        return if (loggedIn) Result.success(Unit) else Result.failure(Exception(errorMessage.value))
    }
    
    fun clearGuestLoginState() {
        _guestPhone.value = ""
        _guestVerificationCode.value = ""
        _guestInviteCode.value = ""
        _guestAgreementAccepted.value = false
        _guestCountdownEndAtMs.value = 0L
    }
    
    /**
     * This is set only after a successful response that includes data. Failed or empty fetches
     * leave it false, so the next call fetches again.
     */
    private var _hasLoadedOnce = false
    
    suspend fun loadReputation(forceRefresh: Boolean = false) {
        // 如果已经加载过且不是强制刷新，直接返回缓存
        if (_hasLoadedOnce && !forceRefresh) {
            return
        }
        
        // 仅在首次加载（数据为 null）时显示加载状态
        val isFirstLoad = _reputation.value == null
        if (isFirstLoad) {
            _isLoadingReputation.value = true
        }
        
        try {
            val result = ApiService.fetchUserReputation()
            if (result.isSuccess) {
                val response = result.getOrNull()
                // A response with success false or with null data changes neither the cached value
                // nor _hasLoadedOnce.
                if (response?.success == true && response.data != null) {
                    // 只在数据真正变化时才更新
                    if (response.data != _reputation.value) {
                        _reputation.value = response.data
                    }
                    _hasLoadedOnce = true
                }
            } else {
                println("获取用户信誉失败: ${result.exceptionOrNull()?.message}")
            }
        } finally {
            _isLoadingReputation.value = false
        }
    }
    
    /**
     * This resets the cache guard so the next loadReputation fetches again, and it also empties
     * the invite code.
     */
    fun clearReputation() {
        _reputation.value = null
        _hasLoadedOnce = false
        _userInviteCode.value = ""
    }
    
    /**
     * Nothing is cached here, so every call fetches. A successful response with no data sets an
     * empty code, while a failed call keeps the previous code.
     */
    suspend fun loadUserInviteCode() {
        val result = ApiService.getKoiOverview()
        if (result.isSuccess) {
            val response = result.getOrNull()
            if (response?.success == true) {
                _userInviteCode.value = response.data?.inviteCode ?: ""
            }
        } else {
            println("获取邀请码失败: ${result.exceptionOrNull()?.message}")
        }
    }
    
}
