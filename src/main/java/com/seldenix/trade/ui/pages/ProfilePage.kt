/*
 * Draws the Profile tab. Login state and the current user come from TokenManager flows, while
 * reputation, its loading flag and the invite code come from the ProfileViewModel that the page
 * remembers. A logged-out user sees only the header and the guest login section. A logged-in user
 * triggers ProfilePageLoad and then sees a user card, an invite card, an upgrade card, a menu of
 * screens to push and a logout button. Confirming the logout dialog runs ClearLoginStateAction and
 * then clears the cached reputation, and the private composables below draw each card and row.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.seldenix.trade.copyToClipboard
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.Reputation
import com.seldenix.trade.data.model.User
import com.seldenix.trade.ui.components.ProfileGuestLoginSection
import com.seldenix.trade.ui.components.ProfileTabHeader
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.ProfileViewModel
import com.seldenix.trade.utils.MaskUtils

import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

import kotlinx.coroutines.launch

/**
 * 我的：未登录时为游客登录区，登录后为信誉统计、邀请码、菜单与退出登录
 */
@Composable
fun ProfilePage() {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // remember calls getInstance only on first composition, so every recomposition of this page
    // reuses the same view model reference.
    val viewModel = remember { ProfileViewModel.getInstance() }
    // These flows belong to TokenManager, not the view model, so a login or logout anywhere
    // recomposes this page.
    val isLoggedIn by TokenManager.isLoggedIn.collectAsState()
    val currentUser by TokenManager.currentUser.collectAsState()
    val reputation by viewModel.reputation.collectAsState()
    val isLoadingReputation by viewModel.isLoadingReputation.collectAsState()
    val userInviteCode by viewModel.userInviteCode.collectAsState()
    // The state object is kept, not delegated with by, because the effect below hands the object
    // itself to InviteCopiedReset.
    val inviteCopied = remember { mutableStateOf(false) }
    // Set true only by the logout button, and set false by dismissing, cancelling or confirming
    // the dialog.
    var showLogoutDialog by remember { mutableStateOf(false) }

    // Runs on entering the tab logged in and again after each login.
    LaunchedEffect(isLoggedIn) {
        // When isLoggedIn turns false the effect restarts but does nothing, so logout clearing
        // happens in the dialog's confirm handler instead.
        if (isLoggedIn) ProfilePageLoad(viewModel).execute()
    }
    // Keyed on the value, so a second copy while it is still true does not change the key and
    // starts no new effect.
    LaunchedEffect(inviteCopied.value) {
        if (inviteCopied.value) InviteCopiedReset(inviteCopied).execute()
    }

    // 菜单：每行打开一个没有其他入口的页面
    val menuItems: List<Pair<ProfileMenuItem, () -> Screen>> = listOf(
        ProfileMenuItem("发布物品", "Inventory", "") to { PublishScreen() },
        ProfileMenuItem("我发布的", "Inventory", "") to { MyPublishedItemsPage() },
        ProfileMenuItem("邀新友拆锦鲤", "Share", "邀请好友领礼盒") to { KoiInviteScreen() },
        ProfileMenuItem("拆盒抽奖", "Star", "") to { MallActivityScreen() },
        ProfileMenuItem("商城订单", "Inventory", "商城购买的订单与物流") to { MallOrderListScreen() },
        ProfileMenuItem("设置", "Settings", "头像、主题与账户") to { SettingsScreen() },
        ProfileMenuItem("订单管理", "LocalShipping", "交换物品的发货与收货") to { ExchangeTrackingScreen() },
        ProfileMenuItem("申诉管理", "Description", "") to { AppealManagementScreen() },
        ProfileMenuItem("评价管理", "Chat", "待评价与已评价") to { EvaluationListScreen() },
        ProfileMenuItem("我的收藏", "Star", "收藏的物品") to { FavoriteItemsScreen() },
        ProfileMenuItem("趣味部落", "SwapHoriz", "看看大家换到了什么") to { CommunityScreen() },
        ProfileMenuItem("收货地址", "Person", "管理收货地址") to { AddressScreen() },
    )

    // The scroll sits on the outer Column, so the header scrolls away together with the cards.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
    ) {
        // The header is drawn in both login states, and its settings action pushes the same
        // SettingsScreen as the menu's 设置 row.
        ProfileTabHeader(onSettingsClick = { navigator.push(SettingsScreen()) })
        if (!isLoggedIn) {
            ProfileGuestLoginSection(viewModel = viewModel)
            // This returns only from the Column's content lambda, so the logout dialog below the
            // Column is still evaluated.
            return@Column
        }
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ProfileUserCard(currentUser, reputation, isLoadingReputation)
            // The invite card is left out while the code is an empty string.
            if (userInviteCode.isNotEmpty()) {
                ProfileInviteCodeCard(userInviteCode, inviteCopied.value) {
                    copyToClipboard(userInviteCode)
                    // Setting true switches the button label to 已复制 and restarts the effect keyed
                    // on this value.
                    inviteCopied.value = true
                }
            }
            // getCardContentUpgrade returns one stored lambda, so the card receives the same
            // content instance on every recomposition.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                content = ProfileScreenLambdas.getCardContentUpgrade()
            )
            if (menuItems.isNotEmpty()) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    // Each Pair is split into the row data and a screen factory, and the factory
                    // runs only on click, so each tap pushes a new screen instance.
                    menuItems.forEachIndexed { index, (item, screen) ->
                        ProfileMenuRow(item) { navigator.push(screen()) }
                        // Dividers go only between rows: with 12 items, indexes 0 to 10 get one
                        // and index 11, the lastIndex, gets none, giving 11 dividers.
                        if (index < menuItems.lastIndex) {
                            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                        }
                    }
                }
            }
            OutlinedButton(
                onClick = { showLogoutDialog = true },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("退出登录", color = MaterialTheme.colorScheme.error)
            }
            // Room for the floating tab bar that MainNavigationContainer draws over the page's end.
            Spacer(Modifier.windowInsetsPadding(WindowInsets.navigationBars).height(72.dp))
        }
    }

    // The dialog lies outside the scrolling Column, so it is not clipped or scrolled with the
    // page.
    if (showLogoutDialog) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = ProfileScreenLambdas.getTitleLogout(),
            text = ProfileScreenLambdas.getBodyLogoutConfirm(),
            confirmButton = {
                Button(
                    onClick = {
                        showLogoutDialog = false
                        scope.launch {
                            // The dialog is closed before launching, so it does not wait for
                            // logout; clearReputation runs only after execute returns in this
                            // coroutine, and the scope is cancelled if the page leaves
                            // composition.
                            ClearLoginStateAction(viewModel).execute()
                            // The next user must not see this user's cached reputation or code.
                            viewModel.clearReputation()
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                    content = ProfileScreenLambdas.getButtonTextConfirmExit()
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showLogoutDialog = false },
                    content = ProfileScreenLambdas.getTextButtonCancel()
                )
            }
        )
    }
}

/**
 * user and reputation may each be null; the card still draws with a placeholder avatar and the
 * phone text built from an empty string.
 */
@Composable
private fun ProfileUserCard(user: User?, reputation: Reputation?, isLoading: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // Copying into a local lets the compiler treat it as a non-null String in the
                    // else branch below.
                    val avatarUrl = user?.avatarUrl
                    // A null user, a null URL or an empty URL all show the person icon.
                    if (avatarUrl.isNullOrEmpty()) {
                        DrawableIcons.Person(size = 32.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    } else {
                        // Crop fills the 56dp circle, and both placeholders from
                        // ProfileScreenLambdas draw nothing, so the surfaceVariant circle shows
                        // while loading or after a failure.
                        KamelImage(
                            resource = asyncPainterResource(avatarUrl),
                            contentDescription = "头像",
                            modifier = Modifier.size(56.dp),
                            contentScale = ContentScale.Crop,
                            onLoading = ProfileScreenLambdas.getImageLoadingPlaceholder(),
                            onFailure = ProfileScreenLambdas.getImageErrorPlaceholder()
                        )
                    }
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives this column all the row width left after the 56dp avatar and
                // the 12dp spacer.
                Column(modifier = Modifier.weight(1f)) {
                    // With no user, maskPhone receives an empty string, because orEmpty replaces
                    // the null phone.
                    Text(
                        text = MaskUtils.maskPhone(user?.phone.orEmpty()),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The level and score line appears only once reputation is non-null.
                    reputation?.let {
                        Text(
                            text = "${it.reputationLevelDescription} · 信誉分 ${it.reputationScore}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            // Three outcomes: null and loading shows a spinner, null and not loading shows only
            // the spacer above, and non-null shows the stats even while a reload is running.
            if (reputation == null) {
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp).align(Alignment.CenterHorizontally),
                        strokeWidth = 2.dp
                    )
                }
            } else {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                    ProfileStat("发布", reputation.publishCount)
                    ProfileStat("收藏", reputation.favoriteCount)
                    ProfileStat("交换中", reputation.exchangingCount)
                    ProfileStat("待评价", reputation.pendingReviewCount)
                }
            }
        }
    }
}

@Composable
private fun ProfileStat(label: String, count: Int) {
    // The count is drawn in large bold text above its smaller label.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(count.toString(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun ProfileInviteCodeCard(code: String, copied: Boolean, onCopy: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) pushes the code and the copy button to the row's end.
            Text("我的邀请码", style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            Text(code, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(8.dp))
            TextButton(onClick = onCopy) { Text(if (copied) "已复制" else "复制") }
        }
    }
}

@Composable
private fun ProfileMenuRow(item: ProfileMenuItem, onClick: () -> Unit) {
    // Using the Card overload with onClick makes the whole row the click target.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val tint = MaterialTheme.colorScheme.onSurfaceVariant
            // The icon is chosen by exact string match, so "Inventory" draws the Inventory icon
            // and any name not listed, including a typo, falls back to Help.
            when (item.iconName) {
                "Settings" -> DrawableIcons.Settings(size = 22.dp, tint = tint)
                "Star" -> DrawableIcons.Star(size = 22.dp, tint = tint)
                "Inventory" -> DrawableIcons.Inventory(size = 22.dp, tint = tint)
                "SwapHoriz" -> DrawableIcons.SwapHoriz(size = 22.dp, tint = tint)
                "LocalShipping" -> DrawableIcons.LocalShipping(size = 22.dp, tint = tint)
                "Description" -> DrawableIcons.Description(size = 22.dp, tint = tint)
                "Chat" -> DrawableIcons.Chat(size = 22.dp, tint = tint)
                "Share" -> DrawableIcons.Share(size = 22.dp, tint = tint)
                "Person" -> DrawableIcons.Person(size = 22.dp, tint = tint)
                else -> DrawableIcons.Help(size = 22.dp, tint = tint)
            }
            Spacer(Modifier.width(12.dp))
            Text(item.title, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            // An empty subtitle skips both the text and its 8dp spacer, so the chevron follows the
            // weighted title directly.
            if (item.subtitle.isNotEmpty()) {
                Text(item.subtitle, style = MaterialTheme.typography.bodySmall, color = tint)
                Spacer(Modifier.width(8.dp))
            }
            DrawableIcons.ChevronRight(size = 20.dp, tint = tint)
        }
    }
}
