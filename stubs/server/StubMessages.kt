// Stand-in for the app's backend (used by the tests and the start): chat conversations and their
// messages, kept so that the other user of a conversation sees them, and exchange requests sent in chat.
package com.seldenix.trade.stub

import com.seldenix.trade.data.model.*

/** One chat message as stored; an exchange request's items, addresses and status come from its exchange. */
class MessageRec(
    val id: String, val senderId: Long, val content: String, val type: String, val time: Long,
    val interestId: String?, val exchangeItemId: String?,
)

private fun StubData.conversationOf(u: UserRec, id: String) =
    conversations[id]?.takeIf { it.user1 == u.id || it.user2 == u.id } ?: refuse("会话不存在")

/** The conversation of [u] and [otherUserId] about [itemId], made on first use. */
fun StubData.openConversation(u: UserRec, r: buildChatRequest): buildChatResponse {
    val other = user(r.otherUserId.toLong())
    if (other.id == u.id) refuse("不能与自己聊天")
    item(r.itemId)
    val c = conversations.values.firstOrNull {
        it.itemId == r.itemId && setOf(it.user1, it.user2) == setOf(u.id, other.id)
    } ?: ConversationRec("conv_" + next("conversation"), u.id, other.id, r.itemId, System.currentTimeMillis()).also { conversations[it.id] = it }
    return buildChatResponse(c.id)
}

private fun StubData.itemInfo(id: Long) = items.getValue(id).let {
    ItemInfo(it.id, it.req.title, it.req.imageUrls.orEmpty(), it.req.description, it.req.quantity.toDouble(), it.req.unit)
}

private val exchangeStatus = mapOf("ACCEPTED" to "EXCHANGE_ACCEPT", "REJECTED" to "EXCHANGE_REJECT", "CANCELLED" to "CANCELLED")

fun StubData.chatMessages(u: UserRec, conversationId: String): ListChatResponse {
    val c = conversationOf(u, conversationId)
    return ListChatResponse(c.messages.map { m ->
        val sender = users.getValue(m.senderId)
        val e = exchanges.values.firstOrNull { it.messageId == m.id }
        ChatMessage(
            c.id, m.id, m.content, m.type, sender.id.toInt(), sender.nickname, sender.avatarUrl, m.time, m.senderId == u.id,
            e?.targetItemId?.toString() ?: m.interestId, e?.initiatorItemId?.toString() ?: m.exchangeItemId,
            e?.let { itemInfo(it.targetItemId) }, e?.let { itemInfo(it.initiatorItemId) }, e?.senderAddressId, e?.receiverAddressId,
            e?.let { exchangeStatus[it.status] ?: it.status },
        )
    })
}

/**
 * Stores a message of [u]. An EXCHANGE_REQUEST offers the sender's item of the two for the other
 * user's one and waits for the other user to accept it with an address or reject it.
 */
fun StubData.sendMessage(u: UserRec, r: buildChatMessageRequest): sendChatResponse {
    val c = conversationOf(u, r.conversationId)
    if (r.content.isBlank()) refuse("消息内容不能为空")
    if (r.type != "EXCHANGE_REQUEST") return sendChatResponse(say(c, u.id, r.content, r.type, r.interestId, r.exchangeItemId))
    val peer = if (c.user1 == u.id) c.user2 else c.user1
    val pair = listOf(r.interestId, r.exchangeItemId).map { item(it.toLongOrNull() ?: refuse("参数错误")) }
    val mine = pair.firstOrNull { it.userId == u.id } ?: refuse("只能使用自己的物品发起交换")
    val target = pair.firstOrNull { it.userId == peer } ?: refuse("目标物品不属于对方")
    if (mine.box != target.box) refuse("盲盒只能与盲盒互换")
    if (mine.status != "ACTIVE" || target.status != "ACTIVE") refuse("物品当前不可交换")
    val addressId = r.addressId?.toLongOrNull()?.takeIf { it != 0L }
    if (addressId != null && addresses[u.id].orEmpty().none { it.id == addressId }) refuse("地址不存在")
    if (exchanges.values.any { it.status == "PENDING" && it.initiatorItemId == mine.id && it.targetItemId == target.id }) refuse("已发起过该交换，请等待对方处理")
    val e = ExchangeRec(next("exchange"), u.id, peer, mine.id, target.id, addressId, now())
    e.conversation = c
    e.messageId = say(c, u.id, r.content, r.type, target.id.toString(), mine.id.toString())
    exchanges[e.id] = e
    return sendChatResponse(e.messageId)
}

/** The chat endpoints; [data] is read per call, since the server loads it on start. */
fun messageRoutes(data: () -> StubData) = listOf(
    Route("POST", Regex("/api/chat/conversations"), true) { ok(data().openConversation(me, body())) },
    Route("GET", Regex("/api/chat/conversations/([^/]+)/messages"), true) { ok(data().chatMessages(me, groups[0])) },
    Route("POST", Regex("/api/chat/messages"), true) { ok(data().sendMessage(me, body()), "发送成功") },
)
