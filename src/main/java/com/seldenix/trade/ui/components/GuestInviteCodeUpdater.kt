/*
 * Returns the view model's guest invite-code setter as a callback.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.ui.viewmodel.ProfileViewModel

fun guestInviteCodeUpdater(viewModel: ProfileViewModel): (String) -> Unit {
    return viewModel::updateGuestInviteCode
}
