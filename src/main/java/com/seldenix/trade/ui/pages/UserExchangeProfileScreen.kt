/*
 * Shows one user's exchange record and the items they published, loaded from ApiService when the
 * screen first composes. A LaunchedEffect keyed on userId requests the reputation and then the
 * published items, one after the other, and writes the results into remembered state; isLoading
 * switches the body between a spinner and a LazyColumn. The list holds a stats card, a header with
 * the item count, either an empty state or one card per item, and a bottom spacer. The private
 * composables below receive only values and callbacks: back pops the navigator, and tapping an
 * item opens its detail screen.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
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
     * Built from userId, so screens for different users get different keys, e.g. userId 42 gives
     * "user_exchange_profile_42".
     */
    override val key: String = "user_exchange_profile_$userId"

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        
        // 真实数据from API
        var userItems by remember { mutableStateOf<List<Item>>(emptyList()) }
        // Starts true so that the first frame shows the spinner rather than an empty list before
        // the effect has run.
        var isLoading by remember { mutableStateOf(true) }
        var positiveRate by remember { mutableStateOf(0.0) }
        // These zero values stay on screen if the reputation request fails or returns null data,
        // unless the item fallback further down replaces the item counts.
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
            // Set before both requests so the spinner covers the whole sequence; only the finally
            // block clears it.
            isLoading = true
            // A failed Result from either request is only printed, and the next step still runs. A
            // thrown exception jumps straight to catch and skips any step that has not started.
            try {
                // 1. 获取用户信誉数据（包含交易统计）
                val reputationResult = ApiService.fetchUserReputation(userId.toInt())
                if (reputationResult.isSuccess) {
                    val reputationResponse = reputationResult.getOrNull()
                    val reputation = reputationResponse?.data
                    // With null data, positiveRate and exchangeStats keep their current values,
                    // which are the zero defaults on first load.
                    if (reputation != null) {
                        positiveRate = reputation.positiveRate
                        // Maps the reputation fields one to one: totalTransactions,
                        // successfulTransactions, exchangingCount and publishCount become the four
                        // statistics.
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
                    // The page object may be null, and its items list may also be null; a null
                    // list becomes an empty list below.
                    val publishedItemsPage = itemsResult.getOrNull()?.data
                    if (publishedItemsPage != null) {
                        // 只显示 ACTIVE、TRADED、LOCKED 状态的物品
                        userItems = publishedItemsPage.items?.filter { 
                            // Items with any other status, or a null status, are dropped, so every
                            // count and card on this screen covers only these three states.
                            it.status == "ACTIVE" || it.status == "TRADED" || it.status == "LOCKED"
                        } ?: emptyList()
                        
                        // 如果从信誉数据中获取的totalItems为0，使用物品总数
                        if (exchangeStats.totalItems == 0) {
                            // Runs only when totalItems is still 0 after step 1, meaning the
                            // reputation failed, returned null data, or reported publishCount 0.
                            // activeItems becomes the filtered count, which also includes TRADED
                            // and LOCKED items, and totalItems becomes the page total. For
                            // example, with 5 items returned (3 ACTIVE, 1 TRADED, 1 other) and a
                            // total of 12, the card shows "4/12".
                            exchangeStats = exchangeStats.copy(
                                activeItems = userItems.size,
                                totalItems = publishedItemsPage.total
                            )
                        }
                    }
                } else {
                    println("获取用户发布的物品列表失败: ${itemsResult.exceptionOrNull()?.message}")
                }
                
            } catch (e: Exception) {
                println("加载用户交换情况失败: ${e.message}")
                e.printStackTrace()
            } finally {
                // Runs after success, after failed Results and after exceptions alike, so the
                // screen never stays stuck on the spinner once the effect finishes.
                isLoading = false
            }
        }

        // Converts the status-bar inset from pixels to dp with the current density; the top bar
        // uses it as top padding so its content sits below the status bar.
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

                // Both branches take weight(1f), so the spinner or the list fills whatever height
                // is left under the top bar.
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
                        // Reads the current exchangeStats and positiveRate, so it shows whatever
                        // the effect managed to load and falls back to zeros.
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
                            // Counts the filtered list that is actually displayed, not the page
                            // total from the server.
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
                            EmptyItemsState()
                        }
                    } else {
                        // Keying by item.id ties each card to its item when the list changes. The
                        // ids must be unique in the list, because LazyColumn rejects duplicate
                        // keys. A tap passes the item's isBlindBox flag through to the detail
                        // navigation.
                        items(userItems, key = { it.id }) { item ->
                            UserItemCard(
                                item = item,
                                onClick = { navigator.openItemDetail(item.id, item.isBlindBox) }
                            )
                        }
                    }

                    // 底部间距
                    item {
                        // Leaves room below the last card in addition to the list's 16dp content
                        // padding.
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

/**
 * Back arrow, the user's avatar and nickname, and the more-menu button, below the status bar.
 */
@Composable
private fun UserProfileTopBar(
    onBackClick: () -> Unit,
    nickName: String,
    avatarUrl: String?,
    onMoreMenuClick: () -> Unit,
    statusBarHeight: Dp
) {
    Surface(color = MaterialTheme.colorScheme.surface) {
        // The top padding comes before height(56.dp), so the bar's total height is the status-bar
        // height plus 56dp; for example, a 24dp status bar gives an 80dp bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = statusBarHeight)
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.onSurface)
            }
            Box(
                Modifier.size(32.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center
            ) {
                // A null avatarUrl is turned into an empty string before getImageUrl. The image is
                // requested at 64 by 64 and cropped into the 32dp circle.
                KamelImage(
                    resource = asyncPainterResource(data = getImageUrl(avatarUrl.orEmpty(), 64, 64)),
                    contentDescription = "用户头像",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    onLoading = kamelLoading16,
                    onFailure = kamelFailure18
                )
            }
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the nickname all remaining width, which pushes the more button to
            // the end. A long name is cut to one line with an ellipsis.
            Text(
                text = nickName,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            IconButton(onClick = onMoreMenuClick) {
                DrawableIcons.MoreVert(size = 24.dp, tint = MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}

/**
 * The user's record: exchanges made and completed, items exchanging and published, and the share
 * of good reviews.
 */
@Composable
private fun UserInfoCard(exchangeStats: UserExchangeProfileScreen.ExchangeStatistics, positiveRate: Double) {
    // The four stats share the row evenly through SpaceEvenly, in a fixed order: total,
    // successful, exchanging/published, rate.
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            UserStat(swapHorizIcon, exchangeStats.totalExchanges.toString(), "总交换")
            UserStat(checkIcon, exchangeStats.successfulExchanges.toString(), "成功交换")
            // Shows exchanging over published as one string, e.g. activeItems 4 and totalItems 12
            // give "4/12".
            UserStat(inventoryIcon, "${exchangeStats.activeItems}/${exchangeStats.totalItems}", "交换中/发布")
            // positiveRate is formatted exactly as received, with no scaling, and a percent sign
            // is appended.
            UserStat(starIcon, "${formatRate(positiveRate)}%", "好评率")
        }
    }
}

/**
 * Whole values drop the decimal part: 98.0 gives "98". Other values are truncated, not rounded, to
 * one decimal place: 97.86 times 10 is 978.6, toInt gives 978, and dividing by 10.0 gives "97.8".
 * Truncation goes toward zero, so -1.25 gives "-1.2".
 */
private fun formatRate(rate: Double): String =
    if (rate % 1.0 == 0.0) rate.toInt().toString() else ((rate * 10).toInt() / 10.0).toString()

/**
 * Stacks the icon, the value and the label in one centred column. The icon lambda receives a plain
 * Modifier and draws itself.
 */
@Composable
private fun UserStat(icon: @Composable (Modifier) -> Unit, value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        icon(Modifier)
        Spacer(Modifier.height(4.dp))
        Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Shown when the user has no item to show.
 */
@Composable
internal fun EmptyItemsState() {
    // Vertical padding gives the message some height inside the list instead of a thin row.
    Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        Text("暂无发布的物品", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * One published item: cover, title, what the owner wants (masked for a blind box), status, and the
 * deposit terms.
 */
@Composable
private fun UserItemCard(item: Item, onClick: () -> Unit) {
    // clickable sits on the card's modifier, so a tap anywhere on the card, including the image,
    // calls onClick.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(12.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // Uses only the first image URL and requests it at 144 by 144 for the 72dp box; a
                // missing first URL becomes an empty string before getImageUrl.
                KamelImage(
                    resource = asyncPainterResource(data = getImageUrl(item.imageUrls.firstOrNull().orEmpty(), 144, 144)),
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    onLoading = kamelLoading30,
                    onFailure = kamelFailure30
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(item.title, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Only an isBlindBox of exactly true hides the wanted item; false or null shows
                // exchangeCondition, and a null condition leaves the text empty after the colon.
                Text(
                    text = if (item.isBlindBox == true) "想换：****" else "想换：${item.exchangeCondition.orEmpty()}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Maps the three statuses kept by the screen's filter to labels; any other
                    // status is shown as raw text, and a null status shows as empty text.
                    Text(
                        text = when (item.status) { "ACTIVE" -> "交换中"; "TRADED" -> "已交换"; "LOCKED" -> "已锁定"; else -> item.status.orEmpty() },
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(8.dp))
                    Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
                        // Only a requireDeposit of exactly true shows the amount. A null amount
                        // leaves the text with nothing after the currency sign, and false or null
                        // falls through to depositLabel.
                        if (item.requireDeposit == true) {
                            Text(
                                "保 ¥${item.depositAmount.orEmpty()}",
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                style = MaterialTheme.typography.bodySmall
                            )
                        } else {
                            depositLabel()
                        }
                    }
                }
            }
        }
    }
}
