package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.ui.viewmodel.MainViewModel
import com.seldenix.trade.ui.viewmodel.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal class MessagePageLoadAction(
    private val viewModel: MessageViewModel,
    private val navigator: Navigator,
    private val initialLoadDone: MutableState<Boolean>,
    private val loginAsked: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Logged-in users get a refresh and others are pushed to login; a guest back from that
        // login without logging in goes to the home tab. The flag is set only after the branch
        // returns.
        if (TokenManager.isUserLoggedIn()) {
            viewModel.refreshAll()
        } else if (loginAsked.value) {
            MainViewModel.getInstance().resetTab()
        } else {
            loginAsked.value = true
            navigator.push(LoginScreen())
        }
        initialLoadDone.value = true
    }
}
