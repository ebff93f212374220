/*
 * Calls loadReputation with true, then loadUserInviteCode, always in that order.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.ProfileViewModel

internal class ProfilePageLoad(private val viewModel: ProfileViewModel) {
	suspend fun execute() {
		viewModel.loadReputation(true)
		viewModel.loadUserInviteCode()
	}
}
