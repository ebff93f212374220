/*
 * Hosts the tabbed main page. Content gets a MainViewModel through rememberScreenModel, collects
 * its current tab route as state and passes it to MainScreenContent. That function wraps the page
 * in MainNavigationContainer, whose navigation callback writes the chosen route back to the view
 * model. The updated state then recomposes the page with the matching tab screen.
 */
package com.seldenix.trade.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import com.seldenix.trade.ui.pages.HomeScreen
import com.seldenix.trade.ui.pages.MallHomeScreen
import com.seldenix.trade.ui.pages.MessageScreen
import com.seldenix.trade.ui.pages.ProfileScreen
import com.seldenix.trade.ui.viewmodel.MainViewModel

/**
 * 主页面
 */
class MainScreen : Screen {
    /**
     * A fixed key that every MainScreen instance shares.
     */
    override val key: ScreenKey = "main"
    
    @Composable
    override fun Content() {
        val screenModel = rememberScreenModel { MainViewModel.getInstance() }
        val currentTab by screenModel.currentTab.collectAsState()
        println("currentTab: $currentTab")
        MainScreenContent(viewModel = screenModel, currentTab = currentTab)
    }
    
}

@Composable
private fun MainScreenContent(
    viewModel: MainViewModel,
    currentTab: String
) {
    MainNavigationContainer(
        currentRoute = currentTab,
        onNavigate = { route ->
            viewModel.setCurrentTab(route)
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Any route not listed here, including "publish", falls back to HomeScreen. Each
            // branch builds a new screen object whenever this recomposes.
            when (currentTab) {
                "home" -> HomeScreen().Content()
                "mall" -> MallHomeScreen().Content()
                "profile" -> ProfileScreen().Content()
                "message" -> MessageScreen().Content()
                else -> HomeScreen().Content()
            }
        }
    }
}
