/*
 * Shows a web address full-screen under a top bar whose title is the address itself, cut to one
 * line with an ellipsis, and whose back arrow pops the current Voyager screen. The body is
 * PlatformWebView, given the same url and the Scaffold's inner padding so the page starts below
 * the bar.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.seldenix.trade.ui.components.PlatformWebView
import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * 应用内网页：协议、隐私政策等链接在 PlatformWebView 中打开
 */
class WebPageScreen(private val url: String) : Screen {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // currentOrThrow throws when no Voyager navigator is provided, so this screen works only
        // when it has been pushed through a Navigator, which the back arrow then pops.
        val navigator = LocalNavigator.currentOrThrow
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(url, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                    navigationIcon = {
                        IconButton(onClick = { navigator.pop() }) {
                            DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.primary)
                        }
                    }
                )
            }
        ) { paddingValues ->
            PlatformWebView(url = url, modifier = Modifier.fillMaxSize().padding(paddingValues))
        }
    }
}
