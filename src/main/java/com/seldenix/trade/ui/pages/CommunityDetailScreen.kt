/*
 * Shows the detail page for one community, fetched by its numeric id. On first composition a
 * LaunchedEffect calls ApiService.getCommunityDetail and writes the outcome into three remembered
 * state holders: the loaded detail, a loading flag and an error text. The body reads those holders
 * in a fixed order and shows one view: a spinner, an error with a retry button, or the content.
 * The retry button runs the same fetch steps again, and tapping an item in the content opens that
 * item's detail through the navigator.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.CommunityDetail
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.navigation.openItemDetailById
import kotlinx.coroutines.launch

/**
 * 趣味部落详情页 - 独立页面
 */
class CommunityDetailScreen(
    private val communityId: Int
) : Screen {
    /**
     * The id is part of the key, so screens for different communities get different keys; for
     * example, id 7 gives community_detail_7.
     */
    override val key: ScreenKey = "community_detail_$communityId"
    
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Stays null until a response arrives with success set and non-null data.
        val communityDetail = remember { mutableStateOf<CommunityDetail?>(null) }
        // Starts as true so the first frame shows the spinner before the effect has had a chance
        // to run.
        val isLoading = remember { mutableStateOf(true) }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        
        // 加载详情
        LaunchedEffect(communityId) {
            // The fetch is launched in the remembered scope rather than run directly in the
            // effect's own coroutine, so its lifetime follows that scope.
            scope.launch {
                // The error is cleared before the call so the when below shows the spinner and not
                // a stale message.
                isLoading.value = true
                errorMessage.value = null

                try {
                    val result = ApiService.getCommunityDetail(communityId)
                    // A successful Result can still carry a server-side failure: if success is
                    // false or data is null, the server message is shown, or the default text if
                    // it has none.
                    result.onSuccess { response ->
                        if (response.success && response.data != null) {
                            communityDetail.value = response.data
                        } else {
                            errorMessage.value = response.message ?: "获取详情失败"
                        }
                    }
                    result.onFailure { exception ->
                        errorMessage.value = exception.message ?: "获取详情失败"
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message ?: "获取详情失败"
                } finally {
                    // Runs on every outcome, so the view always leaves the spinner and moves to
                    // the error or the content.
                    isLoading.value = false
                }
            }
        }
        
        // 状态栏高度（dp）
        val statusBarTop = with(LocalDensity.current) {
            // Converts the status bar inset from pixels to dp with the current density; for
            // example, 72 px at density 3.0 gives 24 dp. The top bar receives this value.
            WindowInsets.statusBars.getTop(this).toDp()
        }
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // 顶部导航栏
            CommunityDetailTopBar(
                onBackClick = { navigator.pop() },
                statusBarTop = statusBarTop
            )
            
            // 主要内容区域
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                // The order of the checks matters: loading wins over a leftover error, and an
                // error wins over previously loaded content.
                when {
                    isLoading.value -> {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                    errorMessage.value != null -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = errorMessage.value ?: "加载失败",
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            TextButton(
                                onClick = {
                                    scope.launch {
                                        // Setting loading to true and clearing the error swaps the
                                        // error view for the spinner while the fetch repeats the
                                        // initial load steps.
                                        isLoading.value = true
                                        errorMessage.value = null
                                        try {
                                            val result = ApiService.getCommunityDetail(communityId)
                                            result.onSuccess { response ->
                                                if (response.success && response.data != null) {
                                                    communityDetail.value = response.data
                                                } else {
                                                    errorMessage.value = response.message ?: "获取详情失败"
                                                }
                                            }
                                            result.onFailure { exception ->
                                                errorMessage.value = exception.message ?: "获取详情失败"
                                            }
                                        } catch (e: Exception) {
                                            errorMessage.value = e.message ?: "获取详情失败"
                                        } finally {
                                            isLoading.value = false
                                        }
                                    }
                                },
                                content = CommunityDetailScreenLambdas.retryLabel
                            )
                        }
                    }
                    communityDetail.value != null -> {
                        CommunityDetailContent(
                            communityDetail = communityDetail.value!!,
                            onItemClick = { itemId: Long ->
                                // 跳转到商品详情
                                scope.launch {
                                    // Navigation is launched in the screen's scope and receives
                                    // the tapped item's Long id.
                                    navigator.openItemDetailById(itemId)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
