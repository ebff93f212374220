/*
 * Tracks the login flag, token and user as state flows and mirrors changes into local storage.
 * initialize restores a saved session in a coroutine on the main dispatcher, and saveLoginInfo and
 * clearLoginInfo change the flows before writing storage, so memory and storage can differ when a
 * write throws.
 */
package com.seldenix.trade.data.manager

import com.seldenix.trade.data.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Holds the current login token and user in memory, persisted through [LocalStorageManager]. */
object TokenManager {
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _currentToken = MutableStateFlow<String?>(null)
    val currentToken: StateFlow<String?> = _currentToken.asStateFlow()

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val localStorage: LocalStorageManager = LocalStorageManagerInstance.instance

    private val scope = CoroutineScope(Dispatchers.Main)

    fun initialize() {
        scope.launch {
            try {
                val (token, user) = localStorage.getLoginInfo()
                // A stored session is restored only when both token and user are present;
                // otherwise the flows keep their previous values.
                if (token != null && user != null) {
                    _currentToken.value = token
                    _currentUser.value = user
                    _isLoggedIn.value = true
                }
            } catch (e: Exception) {
                // A failed read leaves the logged-in flag false; token and user are not touched.
                _isLoggedIn.value = false
            }
        }
    }

    suspend fun saveLoginInfo(token: String, user: User) {
        _currentToken.value = token
        _currentUser.value = user
        _isLoggedIn.value = true
        try {
            localStorage.saveLoginInfo(token, user)
        } catch (e: Exception) {
            // Persisting failed; the in-memory login state is kept
        }
    }

    suspend fun clearLoginInfo() {
        _currentToken.value = null
        _currentUser.value = null
        _isLoggedIn.value = false
        try {
            localStorage.clearLoginInfo()
        } catch (e: Exception) {
            // Persisting failed; the in-memory state is already cleared
        }
    }

    /**
     * Plain snapshot reads of the flows; they return null or false until initialize's coroutine
     * has finished or a login was saved.
     */
    fun getToken(): String? = _currentToken.value

    fun getCurrentUser(): User? = _currentUser.value

    fun isUserLoggedIn(): Boolean = _isLoggedIn.value
}
