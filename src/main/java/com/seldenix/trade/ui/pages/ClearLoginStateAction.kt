/*
 * Suspending logout step that clears the view model's guest login state first, then the
 * TokenManager's stored login info.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.ui.viewmodel.ProfileViewModel

internal class ClearLoginStateAction(private val viewModel: ProfileViewModel) {
    suspend fun execute() {
        viewModel.clearGuestLoginState()
        TokenManager.clearLoginInfo()
    }
}
