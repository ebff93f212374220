/*
 * Shows an invite campaign page that a Voyager Screen hosts. All page state lives in remembered
 * MutableState holders inside KoiInvitePage, and both the composables and the suspend actions read
 * and write those same holders. On first composition, refreshAll fills the overview, reward
 * records and invitees, and the LazyColumn draws whatever has arrived. Setting claimTier opens an
 * address-picker dialog and triggers an address load. Waitlist and claim actions get the refresh
 * holders, and every message put in toastMessage clears itself after 2500 ms.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.KoiInviteeData
import com.seldenix.trade.data.model.KoiOverviewData
import com.seldenix.trade.data.model.KoiRewardRecordData
import com.seldenix.trade.data.model.KoiTierData
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.utils.DrawableIcons

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 邀新友拆锦鲤：邀请进度、奖励档位（领取或候补）、领奖记录与被邀请人
 */
class KoiInviteScreen : Screen {
    /**
     * Voyager calls Content to render the screen, and all of the page's state is created inside
     * the composable it calls.
     */
    @Composable
    override fun Content() {
        KoiInvitePage()
    }
}

/** 收货地址全文：省 + 市 + 区 + 详细地址 */
internal fun formatAddressFull(address: Address): String =
    address.provinceName + address.cityName + address.districtName.orEmpty() + address.detailAddress

/**
 * Loads the overview, the reward records and the invitees; the first failure is shown and the
 * lists that did load are kept.
 */
internal suspend fun refreshAll(
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    overview: MutableState<KoiOverviewData?>,
    drawRecords: MutableState<List<KoiRewardRecordData>>,
    invitees: MutableState<List<KoiInviteeData>>
) {
    // The loading flag is raised and the old error cleared before any request, so a message from
    // an earlier refresh does not survive a later call that succeeds.
    loading.value = true
    errorMessage.value = null
    // The three requests run one after another in this coroutine. A reply from the overview call
    // with success false shows that reply's message, while the same case for the records or
    // invitees calls is ignored and leaves the old list in place.
    ApiService.getKoiOverview()
        .onSuccess { if (it.success) overview.value = it.data else errorMessage.value = it.message }
        .onFailure { errorMessage.value = it.message ?: "加载失败" }
    // Failures here only write the error if it is still empty. So when the overview call fails
    // with "timeout" and the invitees call also fails, the page shows "timeout".
    ApiService.getKoiRewardRecords()
        .onSuccess { if (it.success) drawRecords.value = it.data.orEmpty() }
        .onFailure { if (errorMessage.value == null) errorMessage.value = it.message ?: "加载失败" }
    ApiService.getKoiInvitees()
        .onSuccess { if (it.success) invitees.value = it.data.orEmpty() }
        .onFailure { if (errorMessage.value == null) errorMessage.value = it.message ?: "加载失败" }
    // Loading drops only after all three calls have returned, whether each one succeeded or
    // failed.
    loading.value = false
}

/**
 * The holders use remember, not rememberSaveable, so they survive recomposition but start over
 * whenever this composable re-enters composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun KoiInvitePage() {
    // currentOrThrow throws if no Navigator is provided above this composable.
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val overview = remember { mutableStateOf<KoiOverviewData?>(null) }
    val drawRecords = remember { mutableStateOf<List<KoiRewardRecordData>>(emptyList()) }
    val invitees = remember { mutableStateOf<List<KoiInviteeData>>(emptyList()) }
    val toastMessage = remember { mutableStateOf<String?>(null) }
    val claimTier = remember { mutableStateOf<KoiTierData?>(null) }
    val isClaiming = remember { mutableStateOf(false) }
    val copySuccess = remember { mutableStateOf(false) }
    val addresses = remember { mutableStateOf<List<Address>>(emptyList()) }
    val addressesLoading = remember { mutableStateOf(false) }
    val addressError = remember { mutableStateOf<String?>(null) }

    // The Unit key makes the refresh run once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { refreshAll(loading, errorMessage, overview, drawRecords, invitees) }
    // The effect restarts each time the flag changes, but it only does work for the true state,
    // which it hands to InviteCopiedReset along with the same holder.
    LaunchedEffect(copySuccess.value) {
        if (copySuccess.value) InviteCopiedReset(copySuccess).execute()
    }
    // Choosing a new tier restarts the effect and cancels any address load still running for the
    // previous key. Clearing the tier to null starts no new load.
    LaunchedEffect(claimTier.value) {
        if (claimTier.value != null) loadAddresses(addressesLoading, addressError, addresses)
    }
    // The effect is keyed by the message text. A different message restarts the 2500 ms timer, the
    // same text set again does not, and leaving composition when the message is null cancels the
    // timer.
    toastMessage.value?.let {
        LaunchedEffect(it) {
            delay(2500)
            toastMessage.value = null
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(overview.value?.campaignTitle ?: "邀新友拆锦鲤", style = MaterialTheme.typography.titleMedium) },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.primary)
                    }
                }
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The error sits at the top even when content is shown below it, so partial data and a
            // failure can appear together.
            errorMessage.value?.let { error ->
                item { Text(error, color = MaterialTheme.colorScheme.error) }
            }
            // The spinner shows only while nothing has loaded yet. A later refresh keeps the
            // existing content on screen and shows no spinner.
            if (loading.value && overview.value == null) {
                item { CircularProgressIndicator(Modifier.padding(16.dp)) }
            }
            overview.value?.let { data ->
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
                    ) {
                        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                            Text("我的邀请码 ${data.inviteCode}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            Text("已邀请 ${data.invitedTotal} 人 · 有效激活 ${data.activatedCount} 人", style = MaterialTheme.typography.bodyMedium)
                            Spacer(Modifier.height(8.dp))
                            // The button label reads from copySuccess, so it reads 已复制 for as long
                            // as the flag stays true.
                            Button(onClick = { scope.launch { copyInviteLinkAction(data, copySuccess) } }) {
                                Text(if (copySuccess.value) "已复制" else "复制邀请链接")
                            }
                        }
                    }
                }
                // Item keys must be unique across the whole LazyColumn, and duplicate keys make it
                // throw. The tier-, record- and invitee- prefixes keep the three sections from
                // clashing when their ids overlap.
                items(data.tiers, key = { "tier-${it.tier}" }) { tier ->
                    KoiTierCard(
                        tier = tier,
                        onClaim = { claimTier.value = tier },
                        onJoinWaitlist = {
                            scope.launch {
                                // The waitlist action gets the same holders as refreshAll, so it
                                // can report through the toast and reload the page.
                                joinWaitlistAction(tier, toastMessage, loading, errorMessage, overview, drawRecords, invitees)
                            }
                        }
                    )
                }
                // When the rules text is empty, the whole rules section, heading included, is left
                // out.
                if (data.rules.isNotEmpty()) {
                    item {
                        Text("活动规则", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                        Text(data.rules, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
            // This heading is always shown, and "no records" appears both before the first load
            // and after an empty or failed one.
            item { Text("领奖记录", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold) }
            if (drawRecords.value.isEmpty()) {
                item { Text("暂无记录", style = MaterialTheme.typography.bodySmall) }
            }
            items(drawRecords.value, key = { "record-${it.id}" }) { record ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(record.prizeName, style = MaterialTheme.typography.bodyMedium)
                        record.claimedAt?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        // The tracking line appears only when a tracking number exists. A missing
                        // company name leaves a leading space before the number.
                        record.trackingNo?.let { Text("${record.logisticsCompany.orEmpty()} $it", style = MaterialTheme.typography.bodySmall) }
                    }
                    Text(koiStatusLabel(record.status), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                }
            }
            item { Text("我邀请的好友", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold) }
            if (invitees.value.isEmpty()) {
                item { Text("还没有好友通过你的邀请码注册", style = MaterialTheme.typography.bodySmall) }
            }
            items(invitees.value, key = { "invitee-${it.id}" }) { invitee ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // The masked phone is preferred, then the nickname, and an empty string if
                        // neither exists.
                        Text(invitee.phoneMask ?: invitee.nickname.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                        invitee.boundAt?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    }
                    // An activated invitee always shows 已激活. Otherwise the server's reason label
                    // is shown, with 未激活 used when there is none.
                    Text(
                        if (invitee.activated) "已激活" else invitee.notCountedReasonLabel ?: "未激活",
                        style = MaterialTheme.typography.labelMedium,
                        color = if (invitee.activated) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }

    // The dialog cannot be dismissed while a claim is running, which keeps the tier set until the
    // claim action finishes with it.
    claimTier.value?.let { tier ->
        AlertDialog(
            onDismissRequest = { if (!isClaiming.value) claimTier.value = null },
            title = { Text("领取「${tier.rewardName}」") },
            text = {
                Column {
                    Text("选择收货地址", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(8.dp))
                    // At most one status line shows. The address list below is drawn in every
                    // case, so a list from an earlier opening can appear under the spinner while
                    // the new load runs.
                    when {
                        addressesLoading.value -> CircularProgressIndicator()
                        addressError.value != null -> Text(addressError.value!!, color = MaterialTheme.colorScheme.error)
                        addresses.value.isEmpty() -> Text("暂无收货地址，请先添加", style = MaterialTheme.typography.bodySmall)
                    }
                    addresses.value.forEach { address ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !isClaiming.value) {
                                    scope.launch {
                                        // The claim action gets claimTier and the refresh holders,
                                        // which lets it close the dialog and reload the page
                                        // itself.
                                        claimMilestoneAction(
                                            tier, address, isClaiming, toastMessage, claimTier,
                                            loading, errorMessage, overview, drawRecords, invitees
                                        )
                                    }
                                }
                                .padding(vertical = 8.dp)
                        ) {
                            Text("${address.contactName} ${address.contactPhone}", style = MaterialTheme.typography.bodyMedium)
                            Text(formatAddressFull(address), style = MaterialTheme.typography.bodySmall)
                        }
                        HorizontalDivider()
                    }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { claimTier.value = null }, enabled = !isClaiming.value) { Text("取消") }
            }
        )
    }

    // The toast is drawn after the Scaffold with padding and a dark rounded background, so it sits
    // apart from the list content.
    toastMessage.value?.let {
        Text(
            it,
            modifier = Modifier
                .padding(16.dp)
                .background(Color(0xCC111827), RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            color = Color.White,
            fontSize = 13.sp
        )
    }
}

/**
 * Known status codes map to labels, and any other code is shown as it is rather than hidden.
 */
private fun koiStatusLabel(status: String) = when (status) {
    "LOCKED" -> "未解锁"
    "UNLOCKED" -> "可领取"
    "SOLD_OUT" -> "已领完"
    "PENDING_SHIP" -> "待发货"
    "SHIPPED" -> "已发货"
    "WAITLISTED" -> "候补中"
    else -> status
}

/**
 * Only UNLOCKED tiers get a claim button and only SOLD_OUT tiers get a waitlist button. Every
 * other status shows just its label.
 */
@Composable
private fun KoiTierCard(tier: KoiTierData, onClaim: () -> Unit, onJoinWaitlist: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("${tier.title} · ${tier.subtitle}", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                Text(tier.rewardName, style = MaterialTheme.typography.bodyMedium)
                // With progress 3, threshold 5, stock 2 and waitlistRank 4, the text reads "进度 3/5
                // · 剩余 2 份 · 候补第 4 位". A null rank drops the last part.
                Text(
                    "进度 ${tier.progress}/${tier.threshold} · 剩余 ${tier.stockRemaining} 份" +
                        (tier.waitlistRank?.let { " · 候补第 $it 位" } ?: ""),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.width(8.dp))
            when (tier.status) {
                "UNLOCKED" -> Button(onClick = onClaim) { Text("领取") }
                "SOLD_OUT" -> OutlinedButton(onClick = onJoinWaitlist) { Text("加入候补") }
                else -> Text(koiStatusLabel(tier.status), style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}
