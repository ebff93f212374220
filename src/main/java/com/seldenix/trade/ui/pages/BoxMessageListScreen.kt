/*
 * Shows the list of blind-box exchange messages, sent and received, and builds each row's text
 * from an ExchangeListResp. The screen hands its whole body to BoxMessageListPage. Each row passes
 * through private helpers: the peer name is parsed out of the display text, and the subtitle,
 * status chip, labels and item values are chosen from the row's role and status. Accept and reject
 * are offered only for a received exchange that is still pending.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.seldenix.trade.data.model.ExchangeListResp

/**
 * 盲盒互换消息：发起的和收到的盲盒互换（[pendingOnly] 时只列待处理的），可同意（选收货地址）或拒绝。
 */
class BoxMessageListScreen(val pendingOnly: Boolean = false) : Screen {
    /**
     * pendingOnly is part of the key, so the full list ("box_message_list_false") and the
     * pending-only list ("box_message_list_true") count as different screens.
     */
    override val key: String = "box_message_list_$pendingOnly"

    @Composable
    override fun Content() {
        BoxMessageListPage(this)
    }

    /** One exchange: the other side, what each side sends, its status, and for a pending received one the answer. */
    @Composable
    fun BlindBoxExchangeItem(exchange: ExchangeListResp, onClick: () -> Unit, onAccept: () -> Unit, onReject: () -> Unit) {
        BlindBoxExchangeCard(
            peerName = parseBlindBoxPeerName(exchange.displayText, exchange.role),
            subtitle = blindBoxHeaderSubtitle(exchange.role, exchange.status),
            statusText = exchange.statusDescription.takeIf { shouldShowBlindBoxStatusChip(exchange.status, exchange.role) },
            requestLabel = blindBoxRequestLabel(exchange.role),
            requestValue = blindBoxRequestValue(exchange),
            offerLabel = blindBoxOfferLabel(exchange.role),
            offerValue = blindBoxOfferValue(exchange),
            createdAt = exchange.createdAt,
            canAnswer = exchange.role == "received" && exchange.status == "PENDING",
            onClick = onClick,
            onAccept = onAccept,
            onReject = onReject
        )
    }
}

/**
 * 从聊天历史正文解析对端用户名（发起方「你向 xxx 的用户发起了」、接收方「来自 xxx 的用户向你发起了」）。
 * 仅当解析失败时按角色给默认占位。
 */
private fun parseBlindBoxPeerName(displayText: String, role: String): String {
    // The order of the patterns matters. The received form is tried first, so "来自Amy的用户向你发起了"
    // gives "Amy用户" before the looser patterns below can match.
    Regex("来自(.+?)的用户向你发起了").find(displayText)?.let { m ->
        return m.groupValues[1].trim() + "用户"
    }
    // This is the sent form. A stray "来自" captured at the start of the name is removed, so
    // "你向来自Bo的用户发起了" gives "Bo用户".
    Regex("你向(.+?)的用户发起了").find(displayText)?.let { m ->
        val raw = m.groupValues[1].trim().removePrefix("来自").trim()
        return raw + "用户"
    }
    // Text that starts with "来自" is skipped here; otherwise the lazy ^(.+?) would capture the
    // "来自…的用户" prefix as the name.
    if (!displayText.startsWith("来自")) {
        Regex("^(.+?)向你发起了").find(displayText)?.let { m ->
            return m.groupValues[1].trim()
        }
    }
    Regex("你向(.+?)发起了").find(displayText)?.let { m ->
        return m.groupValues[1].trim().removePrefix("来自").trim()
    }
    // None of the four patterns matched, so a placeholder is chosen by role.
    return if (role == "received") "对方用户" else "互换用户"
}

/**
 * The role is lowercased and the status uppercased before matching, so "Sent"/"pending" still
 * selects the waiting subtitle. Any other pair falls through to the generic title.
 */
private fun blindBoxHeaderSubtitle(role: String, status: String): String =
    when (role.lowercase() to status.uppercase()) {
        "received" to "PENDING" -> "提出向您的盲盒配对发起质押互换"
        "sent" to "PENDING" -> "等待对方响应您的盲盒质押互换"
        "received" to "ACCEPTED" -> "您已同意本次盲盒质押互换"
        "sent" to "ACCEPTED" -> "对方已同意本次盲盒质押互换"
        "received" to "REJECTED" -> "您已拒绝本次盲盒质押互换"
        "sent" to "REJECTED" -> "对方已拒绝本次盲盒质押互换"
        "sent" to "CANCELLED" -> "您已取消本次盲盒互换"
        "received" to "CANCELLED" -> "对方已取消本次盲盒互换"
        else -> "盲盒互换消息"
    }

/** PENDING 且为接收方时不显示独立状态 Chip，其余情况显示 */
private fun shouldShowBlindBoxStatusChip(status: String, role: String): Boolean {
    // This check ignores case, unlike canAnswer and the label helpers, which compare role with
    // exact ==.
    if (status.equals("PENDING", ignoreCase = true) && role.equals("received", ignoreCase = true)) {
        return false
    }
    return true
}

private fun blindBoxRequestLabel(role: String): String =
    if (role == "received") "对方索换：" else "索换对方："

private fun blindBoxOfferLabel(role: String): String =
    if (role == "received") "对方寄出置换物：" else "我方寄出置换物："

/**
 * The request side always shows the target item and the offer side always shows the initiator
 * item, whatever the viewer's role.
 */
private fun blindBoxRequestValue(exchange: ExchangeListResp): String =
    formatBlindBoxItemDisplay(exchange.targetItemIsBlindBox, exchange.targetItemTitle)

private fun blindBoxOfferValue(exchange: ExchangeListResp): String =
    formatBlindBoxItemDisplay(exchange.initiatorItemIsBlindBox, exchange.initiatorItemTitle)

/** 盲盒条目遮蔽展示，其余保留标题 */
private fun formatBlindBoxItemDisplay(isBlindBox: Boolean?, title: String): String {
    // A null flag counts as not a blind box, so the real title is shown.
    if (isBlindBox == true) {
        return "【神秘盲盒】****"
    }
    // A blank title becomes "物品", giving "【物品】".
    val t = title.takeIf { it.isNotBlank() } ?: "物品"
    return "【$t】"
}
