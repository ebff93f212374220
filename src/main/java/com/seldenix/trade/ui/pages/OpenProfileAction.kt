/*
 * A no-argument click action that pushes the other user's exchange profile screen onto the Voyager
 * navigator, converting the stored Int id to Long.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

class OpenProfileAction(
    private val navigator: Navigator,
    private val otherUserId: Int,
    private val otherNickname: String,
    private val otherAvatar: String
) : () -> Unit {
    override fun invoke() {
        navigator.push(UserExchangeProfileScreen(
            userId = otherUserId.toLong(),
            nickName = otherNickname,
            avatarUrl = otherAvatar
        ))
    }
}
