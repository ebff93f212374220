/*
 * Draws one chat entry at a time: a centered system notice, or a message row whose side, avatar
 * placement and bubble content depend on who sent it and on its type and status. ChatMessageItem
 * lays out the row and hands exchange requests to ExchangeRequestCard. That card lists the offered
 * and wanted items through ExchangeItemInfoRow and, for an incoming request still pending, shows
 * reject and accept buttons. The caller supplies the navigator and coroutine scope that each item
 * row uses to open its item, and the onClick callback that becomes the accept action.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ChatMessage
import com.seldenix.trade.data.model.ItemInfo
import com.seldenix.trade.data.service.formatDecimal
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 系统消息：居中的小字
 */
@Composable
fun SystemMessageItem(message: ChatMessage, modifier: Modifier = Modifier) {
    // The pill is centered within whatever width the caller's modifier gives this Box; its padding
    // sits inside the clip and background, so the tinted area includes it.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(
            text = message.content,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}

/**
 * 聊天气泡：文字、图片或交换请求卡片。对方的交换请求在待处理时可拒绝或同意（[onClick] 选收货地址）。
 */
@Composable
fun ChatMessageItem(
    message: ChatMessage,
    modifier: Modifier = Modifier,
    maxWidth: Dp,
    onClick: () -> Unit,
    onRetry: () -> Unit,
    onAvatarClick: () -> Unit,
    navigator: Navigator,
    scope: CoroutineScope
) {
    // A null isFromCurrentUser counts as an incoming message, not as the user's own.
    val isMine = message.isFromCurrentUser == true
    // Children are emitted in a fixed order and only the arrangement flips, so for the user's own
    // messages it is the avatar placed last that lands at the right edge.
    Row(
        modifier = modifier,
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Only the incoming avatar gets a click handler; the user's own avatar further down is
        // passed a bare Modifier.
        if (!isMine) {
            ChatAvatar(message.senderAvatar, Modifier.clickable(onClick = onAvatarClick))
            Spacer(Modifier.width(8.dp))
        }
        // For incoming messages the retry button falls between the avatar and the bubble; for the
        // user's own it sits left of the bubble, because the row order is retry, bubble, avatar.
        if (message.status == "FAILED") {
            TextButton(onClick = onRetry, modifier = Modifier.align(Alignment.CenterVertically)) {
                Text("重发", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelMedium)
            }
        }
        // The width cap applies only to this column, so long text wraps inside maxWidth while the
        // avatar, spacer and retry button take width beside it.
        Column(
            modifier = Modifier.widthIn(max = maxWidth),
            horizontalAlignment = if (isMine) Alignment.End else Alignment.Start
        ) {
            // Any type other than the two matched here, null included, falls through to a plain
            // text bubble. An IMAGE message's content is loaded as the image source into a fixed
            // 160 dp cropped square.
            when (message.type) {
                "IMAGE" -> KamelImage(
                    resource = asyncPainterResource(message.content),
                    contentDescription = "图片",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(160.dp).clip(RoundedCornerShape(12.dp))
                )
                "EXCHANGE_REQUEST" -> ExchangeRequestCard(message, isMine, onAccept = onClick, navigator = navigator, scope = scope)
                else -> Text(
                    text = message.content,
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (isMine) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (isMine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                )
            }
            // The failure label is added below the bubble as well as the retry button beside it.
            if (message.status == "FAILED") {
                Text("发送失败", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
            }
        }
        if (isMine) {
            Spacer(Modifier.width(8.dp))
            ChatAvatar(message.senderAvatar, Modifier)
        }
    }
}

@Composable
private fun ChatAvatar(url: String?, modifier: Modifier) {
    // The 36 dp circle keeps its primaryContainer fill behind the loading spinner and failure icon
    // supplied by ChatScreenLambdas.
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center
    ) {
        KamelImage(
            resource = asyncPainterResource(url.orEmpty()),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            onLoading = ChatScreenLambdas.avatarLoading,
            onFailure = ChatScreenLambdas.avatarFailure
        )
    }
}

/**
 * The two items of an exchange request: the sender offers exchangeItem for interestItem.
 */
@Composable
private fun ExchangeRequestCard(
    message: ChatMessage,
    isMine: Boolean,
    onAccept: () -> Unit,
    navigator: Navigator,
    scope: CoroutineScope
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The heading and the two item labels below all switch on isMine, so each side reads
            // the card from its own point of view.
            Text(
                text = if (isMine) "你发起了交换请求" else "对方想与你交换",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(8.dp))
            // exchangeItem is the sender's item and interestItem is the one they want, so "my
            // item" goes on the first row for the sender and on the second row for the receiver; a
            // null item drops its row.
            message.exchangeItem?.let { ExchangeItemInfoRow(if (isMine) "我的物品" else "对方的物品", it, navigator, scope) }
            message.interestItem?.let { ExchangeItemInfoRow(if (isMine) "对方的物品" else "我的物品", it, navigator, scope) }
            Spacer(Modifier.height(8.dp))
            // FAILED shows nothing here because ChatMessageItem already adds the retry button and
            // failure label. Any status not listed, null included, is treated as pending.
            when (message.status) {
                "EXCHANGE_ACCEPT" -> ExchangeStatusText("已同意交换")
                "EXCHANGE_REJECT" -> ExchangeStatusText("已拒绝交换")
                "CANCELLED" -> ExchangeStatusText("交换已取消")
                "FAILED" -> Unit
                else -> if (isMine) {
                    ExchangeStatusText("等待对方处理")
                } else {
                    // remember keeps the same ChatViewModel instance across recompositions while
                    // this branch stays on screen.
                    val viewModel = remember { ChatViewModel.getInstance() }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(
                            onClick = RejectExchangeRequestAction(scope, message, viewModel),
                            content = ChatScreenLambdas.rejectLabel
                        )
                        // Accept is delegated to the caller through onAccept, which is
                        // ChatMessageItem's onClick, while reject is wired here with
                        // RejectExchangeRequestAction.
                        Button(onClick = onAccept, content = ChatScreenLambdas.acceptLabel)
                    }
                }
            }
        }
    }
}

@Composable
private fun ExchangeStatusText(text: String) {
    Text(text, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSecondaryContainer)
}

@Composable
private fun ExchangeItemInfoRow(label: String, item: ItemInfo, navigator: Navigator, scope: CoroutineScope) {
    // The whole row is clickable and starts openExchangeItem in a coroutine on the caller's scope,
    // not in the composition itself.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { scope.launch { openExchangeItem(navigator, item) } }
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the first image is shown; with no images, firstOrNull gives null and orEmpty turns
        // it into an empty string.
        KamelImage(
            resource = asyncPainterResource(item.image.firstOrNull().orEmpty()),
            contentDescription = item.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surface)
        )
        Spacer(Modifier.width(8.dp))
        Column {
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(item.title, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The quantity is passed through formatDecimal with 0 as its second argument, and the
            // unit name is appended; a null unit adds nothing.
            Text(
                text = formatDecimal(item.quantity, 0) + item.unitName.orEmpty(),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
