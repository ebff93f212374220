package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.navigation.openItemDetail

/**
 * 用户交换主页面
 * 显示特定用户的交换情况
 */
class UserExchangeProfileScreen(
    private val userId: Long,
    private val nickName: String,
    private val avatarUrl: String? = null
) : Screen {
    /**
     * The key embeds userId so that profile screens for different users stay distinct entries on
     * the navigator's stack.
     */
    override val key: String = "user_exchange_profile_$userId"

    @Composable
    override fun Content() {
        // This throws if the screen is composed outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        
        // 真实数据from API
        var userItems by remember { mutableStateOf<List<Item>>(emptyList()) }
        var isLoading by remember { mutableStateOf(true) }
        var positiveRate by remember { mutableStateOf(0.0) }
        var exchangeStats by remember { 
            mutableStateOf(ExchangeStatistics(
                totalExchanges = 0,
                successfulExchanges = 0,
                activeItems = 0,
                totalItems = 0
            ))
        }
        
        // 加载用户数据
        LaunchedEffect(userId) {
            isLoading = true
            try {
                // 1. 获取用户信誉数据（包含交易统计）
                val reputationResult = ApiService.fetchUserReputation(userId.toInt())
                // A failed reputation call does not stop item loading. Stats and positiveRate then
                // keep their zero defaults.
                if (reputationResult.isSuccess) {
                    val reputationResponse = reputationResult.getOrNull()
                    val reputation = reputationResponse?.data
                    if (reputation != null) {
                        positiveRate = reputation.positiveRate
                        exchangeStats = ExchangeStatistics(
                            totalExchanges = reputation.totalTransactions,
                            successfulExchanges = reputation.successfulTransactions,
                            activeItems = reputation.exchangingCount,
                            totalItems = reputation.publishCount
                        )
                    }
                } else {
                    println("获取用户信誉失败: ${reputationResult.exceptionOrNull()?.message}")
                }
                
                // 2. 获取用户发布的物品列表
                val itemsResult = ApiService.fetchUserPublishedItems(userId.toInt())
                if (itemsResult.isSuccess) {
                    val userPublishedItem = itemsResult.getOrNull()?.data
                    if (userPublishedItem != null) {
                        // 只显示 ACTIVE、TRADED、LOCKED 状态的物品
                        userItems = userPublishedItem.items?.filter { 
                            // Items in any other status are dropped, and a null items list becomes
                            // an empty list.
                            it.status == "ACTIVE" || it.status == "TRADED" || it.status == "LOCKED"
                        } ?: emptyList()
                        
                        // 如果从信誉数据中获取的totalItems为0，使用物品总数
                        if (exchangeStats.totalItems == 0) {
                            // Here activeItems counts every item that passed the status filter,
                            // not only those being exchanged.
                            exchangeStats = exchangeStats.copy(
                                activeItems = userItems.size,
                                totalItems = userPublishedItem.total
                            )
                        }
                    }
                } else {
                    println("获取用户发布的物品列表失败: ${itemsResult.exceptionOrNull()?.message}")
                }
                
            } catch (e: Exception) {
                // Any state set before the exception is kept, so the page may show reputation
                // stats with an empty item list.
                println("加载用户交换情况失败: ${e.message}")
                e.printStackTrace()
            } finally {
                // The spinner is cleared on every path, including exceptions, so the page never
                // stays stuck loading.
                isLoading = false
            }
        }

        // The inset is read in pixels and converted to dp for the top bar's padding.
        val statusBarHeight = with(LocalDensity.current) {
            WindowInsets.statusBars.getTop(this).toDp()
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // 顶部导航栏
                UserProfileTopBar(
                    onBackClick = { navigator.pop() },
                    nickName = nickName,
                    avatarUrl = avatarUrl,
                    onMoreMenuClick = {},
                    statusBarHeight = statusBarHeight
                )

                // weight(1f) lets both the spinner and the list take the height left below the top
                // bar.
                if (isLoading) {
                    // 加载中显示
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            CircularProgressIndicator()
                            Text("加载中...")
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                    // 用户信息卡片
                    item {
                        UserInfoCard(
                            exchangeStats = exchangeStats,
                            positiveRate = positiveRate
                        )
                    }

                    // 用户发布的物品标题
                    item {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "发布的物品",
                                style = MaterialTheme.typography.labelLarge,
                                fontWeight = FontWeight.Medium,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Text(
                                text = "共 ${userItems.size} 件",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }

                    // 物品列表
                    if (userItems.isEmpty()) {
                        item {
                            EmptyState()
                        }
                    } else {
                        // Item ids are used as keys, so they must be unique within the list, since
                        // LazyColumn rejects duplicate keys.
                        items(userItems, key = { it.id }) { item ->
                            UserItemCard(
                                item = item,
                                onClick = { openItemDetail(navigator, item.id, item.isBlindBox) }
                            )
                        }
                    }

                    // 底部间距
                    item {
                        Spacer(modifier = Modifier.height(32.dp))
                    }
                    }
                }
            }
        }
    }

    /**
     * 交换统计数据
     */
    data class ExchangeStatistics(
        val totalExchanges: Int,           // 总交换次数
        val successfulExchanges: Int,      // 成功交换次数
        val activeItems: Int,              // 当前交换中的物品数
        val totalItems: Int                // 总物品数
    )
}
