// Stand-in for the app's backend (used by the tests and the start): the data it keeps in memory,
// loaded from seed.json, and the rules every endpoint answers by.
package com.seldenix.trade.stub

import com.seldenix.trade.data.model.*
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** A refusal: answered as HTTP 200 with success = false and this message. */
class Refusal(message: String) : Exception(message)

fun refuse(message: String): Nothing = throw Refusal(message)

@Serializable
class Seed(
    val categories: List<Category>,
    val units: List<ItemUnit>,
    val regions: List<Region>,
    val users: List<SeedUser>,
    val community: List<SeedPost> = emptyList(),
    val mallProducts: List<MallProduct> = emptyList(),
    val versions: Map<String, VersionInfo> = emptyMap(),
    val koiTiers: List<KoiTierData> = emptyList(),
    val koiRules: String = "",
)

@Serializable
class SeedUser(val phone: String, val nickname: String, val avatarUrl: String? = null, val inviteCode: String, val items: List<SeedItem> = emptyList())

@Serializable
class SeedItem(val status: String = "ACTIVE", val item: PublishItemRequest)

/** A past exchange told by [phone]: the titles of the item given and the item received. */
@Serializable
class SeedPost(val phone: String, val userItem: String, val exchangedItem: String, val feedback: String)

class UserRec(val id: Long, val phone: String, var nickname: String, var avatarUrl: String?, val createdAt: LocalDateTime, val inviteCode: String, var deviceId: String?) {
    var usedInviteCode: String? = null
    var invitedBy: Long? = null
    var inviteCounted = false
    var inviteReason: String? = null
    var deleted = false
}

class ItemRec(val id: Long, val userId: Long, var req: PublishItemRequest, var status: String, val createdAt: String) {
    var updatedAt = createdAt
    val box get() = req.isBlindBox == true
}

class ExchangeRec(val id: Long, val initiatorId: Long, val targetId: Long, val initiatorItemId: Long, val targetItemId: Long, val senderAddressId: Long?, val createdAt: String) {
    var status = "PENDING"
    var receiverAddressId: Long? = null
    lateinit var conversation: ConversationRec
    lateinit var messageId: String
}

class LogisticsRec(val id: Long, val exchangeId: Long, val itemId: Long, val senderId: Long, val receiverId: Long, val trackingNumber: String, val createdAt: String) {
    var status = "PENDING"
    var pickupTime: String? = null
    var shippedTime: String? = null
    var deliveredTime: String? = null
    val tracks = mutableListOf<Track>()
}

class ConversationRec(val id: String, val user1: Long, val user2: Long, val itemId: Long, val createdAt: Long) {
    var lastMessageId = ""
    var lastContent = ""
    var lastTime = 0L
    var lastSenderId = 0L
    val hiddenFor = mutableSetOf<Long>()
    val messages = mutableListOf<MessageRec>()
}

class PostRec(val id: Int, val userId: Long, val userItemId: Long, val exchangedItemId: Long, val feedback: String, val createdAt: String)

class EvaluationRec(val evaluation: Evaluation, val comment: String)

class KoiRec(val id: Long, val userId: Long, val tier: Int, val status: String, val rank: Long?, val receiver: KoiClaimRequest?, val at: LocalDateTime = LocalDateTime.now())

/**
 * Everything the server knows. Not thread-safe: the server calls it under one lock.
 * [baseUrl] is the server's own address; it serves the uploaded files and the seed images too.
 */
class StubData(private val baseUrl: String, seed: Seed) {
    private val random = SecureRandom()
    private val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val seq = mutableMapOf<String, Long>()
    internal fun next(kind: String) = (seq[kind] ?: 0L).plus(1).also { seq[kind] = it }
    fun now(): String = LocalDateTime.now().format(fmt)
    fun randomDigits(n: Int) = (1..n).map { random.nextInt(10) }.joinToString("")
    fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    val categories = seed.categories
    val units = seed.units
    private val regions = seed.regions.associateBy { it.id }
    private val versions = seed.versions.mapKeys { it.key.lowercase() }.toMutableMap()
    private val koiTiers = seed.koiTiers
    private val koiRules = seed.koiRules
    private val koiStock = seed.koiTiers.associate { it.tier to it.stockRemaining }.toMutableMap()
    private val products = seed.mallProducts.associateBy { it.id }.toMutableMap()

    private val codes = mutableMapOf<String, String>()
    private val tokens = mutableMapOf<String, Long>()
    internal val users = mutableMapOf<Long, UserRec>()
    internal val items = mutableMapOf<Long, ItemRec>()
    private val favorites = mutableSetOf<Pair<Long, Long>>()
    internal val addresses = mutableMapOf<Long, MutableList<Address>>()
    internal val exchanges = mutableMapOf<Long, ExchangeRec>()
    internal val conversations = mutableMapOf<String, ConversationRec>()
    internal val logistics = mutableMapOf<Long, LogisticsRec>()
    internal val appeals = mutableListOf<Appeal>()
    internal val evaluations = mutableListOf<EvaluationRec>()
    private val posts = mutableListOf<PostRec>()
    private val orders = mutableMapOf<String, Pair<Long, MallOrder>>()
    private val shop = MallShop(fmt, ::randomDigits)
    private val koiRecs = mutableListOf<KoiRec>()

    init {
        for (su in seed.users) {
            val u = newUser(su.phone, null, su.inviteCode).apply { nickname = su.nickname; avatarUrl = su.avatarUrl }
            su.items.forEach { publish(u, it.item).status = it.status }
        }
        for (p in seed.community) {
            val u = users.values.first { it.phone == p.phone }
            fun byTitle(t: String) = items.values.first { it.req.title == t }.id
            posts += PostRec(posts.size + 1, u.id, byTitle(p.userItem), byTitle(p.exchangedItem), p.feedback, now())
        }
    }

    // ========== users and login ==========

    fun lastCode(phone: String) = codes[phone]

    fun userFor(token: String?) = token?.let(tokens::get)?.let(users::get)?.takeUnless { it.deleted }

    fun sendCode(phone: String): String {
        if (!phone.matches(Regex("1\\d{10}"))) refuse("手机号格式不正确")
        return randomDigits(6).also { codes[phone] = it }
    }

    private fun newUser(phone: String, deviceId: String?, inviteCode: String? = null): UserRec {
        var code = inviteCode
        while (code == null || users.values.any { it.inviteCode == code }) {
            code = (1..4).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
        }
        val u = UserRec(next("user"), phone, "用户" + phone.takeLast(4), null, LocalDateTime.now(), code, deviceId)
        users[u.id] = u
        return u
    }

    fun login(r: LoginRequest): LoginData {
        if (r.code.isBlank() || codes[r.phone] != r.code) refuse("验证码错误")
        codes.remove(r.phone)
        val existing = users.values.firstOrNull { it.phone == r.phone && !it.deleted }
        val user = existing ?: newUser(r.phone, r.deviceId)
        if (user.deviceId == null) user.deviceId = r.deviceId
        val inviteResult = r.inviteCode?.trim()?.takeIf { it.isNotEmpty() }?.let { invite(user, it, existing == null) }
        val token = randomHex(24)
        tokens[token] = user.id
        return LoginData(token, user.toUser(), inviteResult)
    }

    private fun invite(user: UserRec, code: String, isNew: Boolean): InviteLoginResult {
        val inviter = users.values.firstOrNull { it.inviteCode.equals(code, ignoreCase = true) && !it.deleted }
        return when {
            inviter == null -> InviteLoginResult(false, false, "INVALID_CODE")
            inviter.id == user.id -> InviteLoginResult(false, false, "SELF_INVITE")
            !isNew -> InviteLoginResult(false, false, "ALREADY_REGISTERED")
            else -> {
                val sameDevice = user.deviceId != null && user.deviceId == inviter.deviceId
                user.usedInviteCode = code
                user.invitedBy = inviter.id
                user.inviteCounted = !sameDevice
                user.inviteReason = if (sameDevice) "SAME_DEVICE" else null
                InviteLoginResult(true, !sameDevice, user.inviteReason)
            }
        }
    }

    private fun UserRec.toUser() = User(id, phone, createdAt.format(fmt), avatarUrl)

    internal fun user(id: Long) = users[id]?.takeUnless { it.deleted } ?: refuse("用户不存在")

    private fun mask(phone: String) = if (phone.length == 11) phone.take(3) + "****" + phone.takeLast(4) else phone

    fun deleteAccount(u: UserRec) {
        u.deleted = true
        tokens.values.removeAll { it == u.id }
        items.values.filter { it.userId == u.id }.forEach { it.status = "DELETED" }
        exchanges.values.filter { it.status == "PENDING" && (it.initiatorId == u.id || it.targetId == u.id) }.forEach { it.status = "CANCELLED" }
        addresses.remove(u.id)
        favorites.removeAll { it.first == u.id }
    }

    fun updateAvatar(u: UserRec, avatarUrl: String): User {
        u.avatarUrl = avatarUrl.ifBlank { null }
        return u.toUser()
    }

    // ========== reputation ==========

    private fun parse(t: String) = LocalDateTime.parse(t, fmt)

    fun reputation(uid: Long): Reputation {
        val u = user(uid)
        val mine = exchanges.values.filter { it.initiatorId == uid || it.targetId == uid }
        val accepted = mine.filter { it.status == "ACCEPTED" }
        fun completed(e: ExchangeRec) = logistics.values.filter { it.exchangeId == e.id }.all { it.status == "RECEIVED" }
        val successful = accepted.filter(::completed)
        val reviews = evaluations.filter { it.evaluation.revieweeId.toLong() == uid }
        val recent = LocalDateTime.now().minusDays(30)
        fun points(rs: List<EvaluationRec>) = rs.sumOf { (it.evaluation.overallScore - 3) * 10 }
        val publishCount = items.values.count { it.userId == uid && it.status != "DELETED" }
        val score = (600 + 30 * successful.size + points(reviews) + 5 * minOf(publishCount, 10)).coerceIn(300, 950)
        val (level, desc, benefits) = when {
            score < 650 -> Triple("BRONZE", "铜牌用户", "基础交易权限")
            score < 750 -> Triple("SILVER", "银牌用户", "物品搜索权重提升、标准交易权限、优先客服支持")
            score < 850 -> Triple("GOLD", "金牌用户", "物品优先展示、免押金交换、专属客服")
            else -> Triple("DIAMOND", "钻石用户", "首页推荐位、免押金交换、专属客服、活动优先参与")
        }
        val recentReviews = reviews.filter { parse(it.evaluation.createdAt).isAfter(recent) }
        val recentDone = successful.count { parse(it.createdAt).isAfter(recent) }
        return Reputation(
            userId = uid.toInt(), reputationScore = score, reputationLevel = level, reputationLevelDescription = desc, benefits = benefits,
            totalTransactions = accepted.size, successfulTransactions = successful.size,
            successRate = if (accepted.isEmpty()) 0.0 else successful.size * 100.0 / accepted.size,
            totalReviewsReceived = reviews.size,
            positiveRate = if (reviews.isEmpty()) 0.0 else reviews.count { it.evaluation.overallScore >= 4 } * 100.0 / reviews.size,
            averageRating = if (reviews.isEmpty()) 0.0 else reviews.map { it.evaluation.overallScore }.average(),
            isNewbieProtected = u.createdAt.isAfter(recent) && accepted.size < 3,
            trendData = TrendData(recentReviews.size, recentReviews.count { it.evaluation.overallScore >= 4 }, 30 * recentDone + points(recentReviews)),
            publishCount = publishCount,
            favoriteCount = favorites.count { it.first == uid },
            exchangingCount = mine.count { it.status == "PENDING" } + accepted.size - successful.size,
            pendingReviewCount = logistics.values.count { l -> l.receiverId == uid && l.status == "RECEIVED" && evaluations.none { it.evaluation.reviewerId.toLong() == uid && it.evaluation.logisticsId.toLong() == l.id } },
        )
    }

    private fun levelNumber(level: String) = listOf("BRONZE", "SILVER", "GOLD", "DIAMOND").indexOf(level) + 1

    // ========== version ==========

    /** A new release for [platform], as publishing one would make it the latest. */
    fun publishVersion(platform: String, info: VersionInfo) { versions[platform.lowercase()] = info }

    fun checkVersion(current: String, platform: String): VersionCheckData {
        val latest = versions[platform.lowercase()] ?: refuse("不支持的平台")
        fun parts(v: String) = v.trim().removePrefix("v").split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val a = parts(latest.versionName)
        val b = parts(current)
        val cmp = (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 }.compareTo(b.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
        return VersionCheckData(cmp > 0, latest)
    }

    // ========== regions ==========

    fun provinces() = regions.values.filter { it.level == 1 }

    fun cities(provinceCode: Long): List<Region> {
        val province = provinces().firstOrNull { it.id == provinceCode || it.code == provinceCode.toString() } ?: refuse("省份不存在")
        return regions.values.filter { it.level == 2 && it.parentId == province.id }
    }

    /** (province, city) of a region id. */
    private fun place(regionId: Long): Pair<Region?, Region?> {
        val r = regions[regionId] ?: return null to null
        val parent = r.parentId?.let(regions::get)
        return when (r.level) {
            1 -> r to null
            2 -> parent to r
            else -> parent?.parentId?.let(regions::get) to parent
        }
    }

    // ========== items ==========

    internal fun item(id: Long) = items[id]?.takeUnless { it.status == "DELETED" } ?: refuse("物品不存在")

    private fun ItemRec.deposit() = req.depositAmount?.takeIf { req.requireDeposit }?.let { "%.2f".format(it) } ?: ""

    private fun publisher(u: UserRec): Publisher {
        val r = reputation(u.id)
        return Publisher(
            u.id, u.nickname, u.avatarUrl, levelNumber(r.reputationLevel), r.reputationScore, r.reputationScore, r.reputationLevel,
            r.reputationLevelDescription, r.positiveRate, r.totalReviewsReceived, r.averageRating,
        )
    }

    private fun ItemRec.toItem(): Item {
        val (province, city) = place(req.regionId)
        return Item(
            id = id, userId = userId.toInt(), title = req.title, description = req.description ?: "", imageUrls = req.imageUrls.orEmpty(),
            categoryId = req.categoryId.toInt(), regionId = req.regionId.toInt(), quantity = req.quantity.toString(), unit = req.unit ?: "",
            expiryDate = req.expiryDate ?: "", exchangeCondition = req.exchangeCondition ?: "", requireDeposit = req.requireDeposit,
            depositAmount = deposit(), createdAt = createdAt, updatedAt = updatedAt, provinceName = province?.name ?: "", provinceId = province?.id,
            cityName = city?.name ?: "", cityId = city?.id, publisher = publisher(users.getValue(userId)), status = status, isBlindBox = box,
        )
    }

    fun publish(u: UserRec, r: PublishItemRequest): ItemRec {
        if (r.title.isBlank()) refuse("标题不能为空")
        if (categories.none { it.id == r.categoryId }) refuse("分类不存在")
        if (r.regionId !in regions) refuse("地区不存在")
        if (r.quantity <= 0) refuse("数量必须大于0")
        if (r.requireDeposit && (r.depositAmount ?: 0.0) <= 0.0) refuse("押金金额无效")
        // The item keeps until the publishing day plus its shelf life.
        val expiry = r.shelfLifeDays?.toLongOrNull()?.let { LocalDate.now().plusDays(it).toString() }
        val rec = ItemRec(next("item"), u.id, r.copy(expiryDate = expiry ?: r.expiryDate), "ACTIVE", now())
        items[rec.id] = rec
        return rec
    }

    fun itemList(r: ItemListRequest, boxOnly: Boolean): ItemListData {
        val size = r.pageSize.coerceIn(1, 100)
        val page = r.page.coerceAtLeast(0)
        val keyword = r.keyword?.trim().orEmpty()
        val all = items.values.filter { i ->
            i.status == "ACTIVE" && (!boxOnly || i.box) &&
                when (val c = r.categoryId?.trim()) { null, "" -> true; "BLIND_BOX" -> i.box; else -> i.req.categoryId.toString() == c } &&
                (keyword.isEmpty() || listOfNotNull(i.req.title, i.req.description, i.req.exchangeCondition).any { it.contains(keyword, ignoreCase = true) }) &&
                (r.region.isNullOrBlank() || place(i.req.regionId).toList().plus(regions[i.req.regionId]).filterNotNull()
                    .any { it.id.toString() == r.region || it.code == r.region || it.name == r.region })
        }.sortedByDescending { it.id }
        return ItemListData(all.drop(page * size).take(size).map { it.toItem() }, all.size, page, size, (all.size + size - 1) / size)
    }

    fun itemDetail(id: Long): ItemDetail {
        val i = item(id)
        val it = i.toItem()
        val owner = users.getValue(i.userId)
        val p = it.publisher!!
        return ItemDetail(
            id = i.id, userId = i.userId, title = it.title, description = it.description, imageUrls = it.imageUrls, categoryId = i.req.categoryId,
            regionId = i.req.regionId, quantity = it.quantity, unit = it.unit, expiryDate = it.expiryDate, exchangeCondition = it.exchangeCondition,
            requireDeposit = it.requireDeposit, depositAmount = it.depositAmount, status = i.status, createdAt = i.createdAt, updatedAt = i.updatedAt,
            provinceName = it.provinceName, provinceId = it.provinceId, cityName = it.cityName, cityId = it.cityId,
            publisherPhone = mask(owner.phone), publisherNickname = owner.nickname, publisherAvatarUrl = owner.avatarUrl ?: "",
            publisherCreatedAt = owner.createdAt.format(fmt), publisherReputationScore = p.publisherReputationScore,
            publisherReputationLevel = p.publisherReputationLevel, publisherReputationLevelDesc = p.publisherReputationLevelDesc,
            publisherGoodReviewRate = p.publisherGoodReviewRate, publisherTotalReviews = p.publisherTotalReviews,
            publisherAverageRating = p.publisherAverageRating, isBlindBox = i.box,
        )
    }

    fun isFavorite(u: UserRec, itemId: Long) = IsFavorite(item(itemId).let { (u.id to it.id) in favorites })

    fun setFavorite(u: UserRec, itemId: Long, on: Boolean) {
        if (on) favorites += u.id to item(itemId).id else favorites -= u.id to itemId
    }

    /** The user's favorites that still exist, the latest first. */
    fun favoriteItems(u: UserRec) = MyPublishedItem(
        favorites.filter { it.first == u.id }.mapNotNull { items[it.second] }.filter { it.status != "DELETED" }.reversed().map { it.toItem() })

    fun myItems(u: UserRec) = MyPublishedItem(items.values.filter { it.userId == u.id && it.status != "DELETED" }.sortedByDescending { it.id }.map { it.toItem() })

    fun userItems(uid: Long): UserPublishedItem {
        val u = user(uid)
        val list = items.values.filter { it.userId == u.id && it.status != "DELETED" }.sortedByDescending { it.id }.map { it.toItem() }
        return UserPublishedItem(list.size, list.size, if (list.isEmpty()) 0 else 1, false, false, 0, list)
    }

    fun updateItemStatus(u: UserRec, itemId: Long, status: String): UpdateItemStatusResponse {
        if (status !in setOf("ACTIVE", "INACTIVE", "DELETED")) refuse("状态无效")
        val i = item(itemId)
        if (i.userId != u.id) refuse("无权操作该物品")
        if (i.status == "TRADED") refuse("物品已交换，不能修改状态")
        i.status = status
        i.updatedAt = now()
        if (status != "ACTIVE") {
            exchanges.values.filter { it.status == "PENDING" && (it.initiatorItemId == i.id || it.targetItemId == i.id) }.forEach { it.status = "CANCELLED" }
        }
        return UpdateItemStatusResponse(i.id, i.status)
    }

    fun updateDeposit(u: UserRec, itemId: Long, r: UpdateDepositRequest): UpdateDepositData {
        val i = item(itemId)
        if (i.userId != u.id) refuse("无权操作该物品")
        if (r.requireDeposit && r.depositAmount <= 0.0) refuse("押金金额无效")
        i.req = i.req.copy(requireDeposit = r.requireDeposit, depositAmount = r.depositAmount.takeIf { r.requireDeposit })
        i.updatedAt = now()
        return UpdateDepositData(i.id, r.requireDeposit, r.depositAmount)
    }

    // ========== blind-box exchanges and conversations ==========

    internal fun say(c: ConversationRec, sender: Long, content: String, type: String = "SYSTEM", interestId: String? = null, exchangeItemId: String? = null): String {
        c.lastMessageId = "msg_" + next("message")
        c.lastContent = content
        c.lastTime = System.currentTimeMillis()
        c.lastSenderId = sender
        c.hiddenFor.clear()
        c.messages += MessageRec(c.lastMessageId, sender, content, type, c.lastTime, interestId, exchangeItemId)
        return c.lastMessageId
    }

    fun startExchange(u: UserRec, myItemId: Long, targetItemId: Long, delivery: Long): ExchangeResp {
        val mine = item(myItemId)
        val target = item(targetItemId)
        if (mine.userId != u.id) refuse("只能使用自己的物品发起交换")
        if (target.userId == u.id) refuse("不能与自己的物品交换")
        if (!target.box) refuse("目标物品不是盲盒")
        if (mine.status != "ACTIVE" || target.status != "ACTIVE") refuse("物品当前不可交换")
        if (delivery != 0L && addresses[u.id].orEmpty().none { it.id == delivery }) refuse("地址不存在")
        if (exchanges.values.any { it.status == "PENDING" && it.initiatorItemId == mine.id && it.targetItemId == target.id }) refuse("已发起过该交换，请等待对方处理")
        val e = ExchangeRec(next("exchange"), u.id, target.userId, mine.id, target.id, delivery.takeIf { it != 0L }, now())
        e.conversation = ConversationRec("conv_" + next("conversation"), u.id, target.userId, target.id, System.currentTimeMillis())
        e.messageId = say(e.conversation, u.id, "发起了盲盒交换请求", "EXCHANGE_REQUEST")
        conversations[e.conversation.id] = e.conversation
        exchanges[e.id] = e
        return ExchangeResp(u.id, target.userId, mine.id, target.id)
    }

    internal fun cityOf(itemId: Long) = items[itemId]?.let { place(it.req.regionId) }?.let { (p, c) -> (c ?: p)?.name } ?: "远方"

    fun exchangeList(u: UserRec, pendingOnly: Boolean) = exchanges.values
        .filter { (it.initiatorId == u.id || it.targetId == u.id) && (!pendingOnly || it.status == "PENDING") && items.getValue(it.targetItemId).box }
        .sortedByDescending { it.id }
        .map { e ->
            val sent = e.initiatorId == u.id
            val a = items.getValue(e.initiatorItemId)
            val b = items.getValue(e.targetItemId)
            ExchangeListResp(
                e.id.toInt(), e.status,
                mapOf("PENDING" to "待处理", "ACCEPTED" to "已同意", "REJECTED" to "已拒绝", "CANCELLED" to "已取消").getValue(e.status),
                if (sent) "sent" else "received", e.createdAt,
                if (sent) "你向来自${cityOf(b.id)}的用户发起了盲盒交换" else "来自${cityOf(a.id)}的用户向你发起了盲盒交换",
                a.req.title, a.box, b.req.title, b.box, a.id, b.id,
            )
        }

    private fun pendingExchangeFor(u: UserRec, e: ExchangeRec?): ExchangeRec {
        if (e == null || (e.initiatorId != u.id && e.targetId != u.id)) refuse("交换不存在")
        if (e.targetId != u.id) refuse("只有被请求方可以处理该交换")
        if (e.status != "PENDING") refuse("该交换已处理")
        return e
    }

    fun rejectExchange(u: UserRec, id: Long): ExchangeRec {
        val e = pendingExchangeFor(u, exchanges[id])
        e.status = "REJECTED"
        say(e.conversation, u.id, if (items.getValue(e.targetItemId).box) "已拒绝盲盒交换" else "已拒绝交换")
        return e
    }

    /** Accepts a pending exchange; the goods come to [addressId], or to the default address when it is null. */
    fun acceptExchange(u: UserRec, id: Long, addressId: Long?): ExchangeRec {
        val e = pendingExchangeFor(u, exchanges[id])
        val mine = addresses[u.id].orEmpty()
        val address = (if (addressId == null) mine.firstOrNull { it.isDefault } else mine.firstOrNull { it.id == addressId }) ?: refuse("收货地址不存在")
        e.status = "ACCEPTED"
        e.receiverAddressId = address.id
        for (itemId in listOf(e.initiatorItemId, e.targetItemId)) {
            items.getValue(itemId).apply { status = "TRADED"; updatedAt = now() }
            exchanges.values.filter { it.status == "PENDING" && (it.initiatorItemId == itemId || it.targetItemId == itemId) }.forEach { it.status = "CANCELLED" }
        }
        ship(e, e.initiatorItemId, e.initiatorId, e.targetId)
        ship(e, e.targetItemId, e.targetId, e.initiatorId)
        say(e.conversation, u.id, if (items.getValue(e.targetItemId).box) "已同意盲盒交换" else "已同意交换")
        return e
    }

    /** Accepts (showDetail) or rejects the exchange whose request is chat message [msgId]. */
    fun answerMessage(u: UserRec, msgId: String, accept: Boolean, addressId: Long?): AcceptMessageResponse {
        val e = exchanges.values.firstOrNull { it.messageId == msgId } ?: refuse("消息不存在")
        if (accept) acceptExchange(u, e.id, addressId) else rejectExchange(u, e.id)
        return AcceptMessageResponse(e.conversation.id, msgId, if (accept) "EXCHANGE_ACCEPT" else "EXCHANGE_REJECT")
    }

    fun conversations(u: UserRec) = conversations.values
        .filter { (it.user1 == u.id || it.user2 == u.id) && u.id !in it.hiddenFor }
        .sortedByDescending { it.lastTime }
        .map { c ->
            val other = users.getValue(if (c.user1 == u.id) c.user2 else c.user1)
            val e = exchanges.values.firstOrNull { it.conversation === c }
            ConversionMessage(
                c.id, c.user1.toInt(), c.user2.toInt(), c.itemId, c.lastMessageId, c.lastContent, c.lastTime, 0,
                e?.status == "PENDING" || e?.status == "ACCEPTED", c.createdAt, other.id.toInt(), other.nickname, other.avatarUrl ?: "",
                if (other.deleted) null else reputation(other.id).reputationScore, c.lastSenderId.toInt(),
                users[c.lastSenderId]?.nickname.orEmpty(), c.lastSenderId == u.id,
            )
        }

    fun hideConversation(u: UserRec, id: String) {
        val c = conversations[id]?.takeIf { it.user1 == u.id || it.user2 == u.id } ?: refuse("会话不存在")
        c.hiddenFor += u.id
    }

    // ========== logistics, appeals, evaluations ==========

    private fun ship(e: ExchangeRec, itemId: Long, from: Long, to: Long) {
        val l = LogisticsRec(next("logistics"), e.id, itemId, from, to, "ST" + randomDigits(12), now())
        l.tracks += Track(cityOf(itemId), l.createdAt, 1, "PENDING", "交换已达成，等待寄件人发货", l.createdAt)
        logistics[l.id] = l
    }

    private fun statusText(s: String) = when (s) { "RECEIVED" -> "已收货"; "SHIPPED" -> "运输中"; else -> "待发货" }

    internal fun LogisticsRec.toTracking(): ExchangeTracking {
        val i = items.getValue(itemId)
        return ExchangeTracking(
            id = id, itemId = itemId, userId = senderId, logisticsCompany = "平台物流", trackingNumber = trackingNumber, status = status,
            statusDescription = statusText(status), receiverUserId = receiverId.toString(), pickupTime = pickupTime ?: "", shippedTime = shippedTime ?: "", deliveredTime = deliveredTime ?: "",
            estimatedDeliveryTime = parse(createdAt).plusDays(3).format(fmt), createdAt = createdAt, itemTitle = i.req.title,
            itemDescription = i.req.description ?: "", itemImageUrls = i.req.imageUrls.orEmpty(), isBlindBox = i.box,
        )
    }

    fun shipping(u: UserRec) = ExchangeTrackingListData(logistics.values.filter { it.senderId == u.id && it.status != "RECEIVED" }.map { it.toTracking() })

    fun receiving(u: UserRec, completed: Boolean) =
        ExchangeTrackingListData(logistics.values.filter { it.receiverId == u.id && it.status == if (completed) "RECEIVED" else "SHIPPED" }.map { it.toTracking() })

    private fun logisticsOf(u: UserRec, id: Long) = logistics[id]?.takeIf { it.senderId == u.id || it.receiverId == u.id } ?: refuse("物流记录不存在")

    /** Confirms receipt of item [itemId], which the other side has shipped. */
    fun confirmReceipt(u: UserRec, itemId: Long) {
        val l = logistics.values.lastOrNull { it.itemId == itemId && (it.senderId == u.id || it.receiverId == u.id) } ?: refuse("物流记录不存在")
        if (l.receiverId != u.id) refuse("只有收件人可以确认收货")
        if (l.status == "RECEIVED") refuse("已确认收货")
        if (l.status != "SHIPPED") refuse("对方尚未发货")
        l.status = "RECEIVED"
        l.deliveredTime = now()
        l.tracks += Track(cityOf(l.itemId), l.deliveredTime!!, l.tracks.size + 1, "RECEIVED", "收件人已确认收货", l.deliveredTime)
    }

    fun logisticsInfo(u: UserRec, itemId: Long): LogisticsResp {
        val l = logistics.values.lastOrNull { it.itemId == itemId && (it.senderId == u.id || it.receiverId == u.id) } ?: refuse("暂无物流信息")
        return LogisticsResp(LogisticsRespVo(l.id, l.itemId, l.pickupTime.orEmpty(), l.shippedTime, l.status, null, l.trackingNumber, l.tracks.sortedByDescending { it.sortOrder }))
    }

    fun submitAppeal(u: UserRec, r: AppealRequest) {
        val l = logisticsOf(u, r.logisticsId.toLong())
        if (r.reason.isBlank()) refuse("请填写申诉原因")
        if (appeals.any { it.logisticsId == r.logisticsId && it.status == "PENDING" }) refuse("该物流已有处理中的申诉")
        // An appeal that waits for the user takes the supplement and goes back to pending.
        val waiting = appeals.indexOfFirst { it.logisticsId == r.logisticsId && it.userId.toLong() == u.id && it.status == "WAITING_USER_SUPPLEMENT" }
        if (waiting >= 0) {
            appeals[waiting] = appeals[waiting].copy(status = "PENDING", statusDescription = "待处理", reason = r.reason, imageUrls = r.imageUrls.orEmpty(), updatedAt = now())
            return
        }
        val i = items.getValue(l.itemId)
        appeals += Appeal(
            id = next("appeal").toInt(), logisticsId = l.id.toInt(), userId = u.id.toInt(), itemId = l.itemId.toInt(), status = "PENDING",
            statusDescription = "待处理", reason = r.reason, imageUrls = r.imageUrls.orEmpty(), closedAt = null, updatedAt = now(),
            itemTitle = i.req.title, logisticsCompany = "平台物流", trackingNumber = l.trackingNumber, itemImage = i.req.imageUrls.orEmpty(),
        )
    }

    fun askSupplement(appealId: Int, note: String) {
        val i = appeals.indexOfFirst { it.id == appealId }.takeIf { it >= 0 } ?: refuse("申诉不存在")
        appeals[i] = appeals[i].copy(status = "WAITING_USER_SUPPLEMENT", statusDescription = "待补充材料", adminComment = note, updatedAt = now())
    }

    fun appeals(u: UserRec) = appeals.filter { it.userId.toLong() == u.id }.sortedByDescending { it.id }

    fun submitEvaluation(u: UserRec, r: EvaluationRequest) {
        val l = logisticsOf(u, r.logisticsId.toLong())
        if (l.receiverId != u.id || l.status != "RECEIVED") refuse("确认收货后才能评价")
        if (r.revieweeId.toLong() != l.senderId) refuse("被评价人不正确")
        val scores = listOf(r.overallScore, r.descriptionScore, r.logisticsScore, r.communicationScore)
        if (r.overallScore !in 1..5 || scores.any { it !in 0..5 }) refuse("评分需在1到5之间")
        if (evaluations.any { it.evaluation.reviewerId.toLong() == u.id && it.evaluation.logisticsId.toLong() == l.id }) refuse("已评价过该交易")
        val received = items.getValue(l.itemId)
        evaluations += EvaluationRec(
            Evaluation(next("evaluation").toInt(), u.id.toInt(), l.senderId.toInt(), l.itemId.toInt(), l.id.toInt(), r.overallScore, "COMPLETED", now(), received.req.title, received.req.imageUrls.orEmpty()),
            r.comment,
        )
        if (r.comment.isNotBlank()) {
            val e = exchanges.getValue(l.exchangeId)
            val given = if (e.initiatorItemId == received.id) e.targetItemId else e.initiatorItemId
            posts += PostRec(posts.size + 1, u.id, given, received.id, r.comment, now())
        }
    }

    // ========== community ==========

    private fun PostRec.author() = users.getValue(userId)

    fun community(): CommunityListResponse {
        val list = posts.sortedByDescending { it.id }.map { p ->
            val a = items.getValue(p.userItemId)
            val b = items.getValue(p.exchangedItemId)
            Community(p.id, p.userId.toInt(), p.author().nickname, p.author().avatarUrl ?: "", a.req.title, a.req.imageUrls.orEmpty(), b.req.title, b.req.imageUrls.orEmpty(), p.feedback, p.createdAt)
        }
        return CommunityListResponse(list, list.size, 0, list.size, if (list.isEmpty()) 0 else 1)
    }

    fun communityDetail(id: Int): CommunityDetail {
        val p = posts.firstOrNull { it.id == id } ?: refuse("帖子不存在")
        fun ex(i: ItemRec) = CommunityExchangeItem(i.id.toInt(), i.req.title, i.req.description ?: "", i.req.imageUrls.orEmpty())
        val b = items.getValue(p.exchangedItemId)
        return CommunityDetail(p.id, p.userId.toInt(), p.author().nickname, p.author().avatarUrl ?: "", b.req.imageUrls.orEmpty(), p.feedback, p.createdAt, ex(items.getValue(p.userItemId)), ex(b))
    }

    // ========== koi invitations ==========

    private fun shareUrl(u: UserRec) = "$baseUrl/invite/${u.inviteCode}"

    fun inviterExists(code: String) = users.values.any { it.inviteCode.equals(code, ignoreCase = true) && !it.deleted }

    fun koiOverview(u: UserRec): KoiOverviewData {
        val invited = users.values.filter { it.invitedBy == u.id }
        val activated = invited.count { it.inviteCounted }
        val tiers = koiTiers.map { t ->
            val mine = koiRecs.lastOrNull { it.userId == u.id && it.tier == t.tier }
            val stock = koiStock.getValue(t.tier)
            val status = when {
                mine != null -> mine.status
                activated >= t.threshold -> if (stock > 0) "UNLOCKED" else "SOLD_OUT"
                else -> "LOCKED"
            }
            t.copy(progress = minOf(activated, t.threshold), status = status, stockRemaining = stock, waitlistRank = mine?.rank?.toInt())
        }
        return KoiOverviewData(invited.size.toLong(), activated.toLong(), u.inviteCode, shareUrl(u), tiers, koiRules)
    }

    fun koiInviteLink(u: UserRec) =
        KoiInviteLinkData(u.inviteCode, shareUrl(u), "邀你一起拆锦鲤礼盒！注册时填写我的邀请码 ${u.inviteCode}：${shareUrl(u)}")

    private fun koiTier(u: UserRec, tier: Int): KoiTierData {
        val t = koiOverview(u).tiers.firstOrNull { it.tier == tier } ?: refuse("奖励档位不存在")
        if (t.status == "PENDING_SHIP") refuse("已领取该档奖励")
        if (t.status == "WAITLISTED") refuse("已在候补名单中")
        if (t.status == "LOCKED") refuse("邀请人数未达到该档要求")
        return t
    }

    /** The user's claimed and waitlisted prizes, newest first. */
    fun koiRecords(u: UserRec) = koiRecs.filter { it.userId == u.id }.reversed().map { r ->
        val t = koiTiers.first { it.tier == r.tier }
        KoiRewardRecordData(r.id, r.tier, t.rewardName, t.rewardValue, r.status, claimedAt = r.at.format(fmt).takeIf { r.receiver != null })
    }

    /** Everyone who signed up with the user's invite code, and whether they count. */
    fun koiInvitees(u: UserRec) = users.values.filter { it.invitedBy == u.id }.map { i ->
        KoiInviteeData(
            i.id, i.phone.take(3) + "****" + i.phone.takeLast(4), i.nickname, i.createdAt.format(fmt),
            i.createdAt.format(fmt).takeIf { i.inviteCounted }, if (i.inviteCounted) "ACTIVATED" else "NOT_COUNTED",
            i.inviteCounted, i.inviteReason, if (i.inviteReason == "SAME_DEVICE") "同一设备注册，不计入" else null,
        )
    }

    fun joinWaitlist(u: UserRec, tier: Int): KoiActionResult {
        val t = koiTier(u, tier)
        if (t.stockRemaining > 0) refuse("奖品尚有库存，请直接领取")
        val rank = koiRecs.count { it.tier == tier && it.status == "WAITLISTED" } + 1L
        val rec = KoiRec(next("koi"), u.id, tier, "WAITLISTED", rank, null).also { koiRecs += it }
        return KoiActionResult(rec.id, tier, t.rewardName, rec.status, rank)
    }

    fun claim(u: UserRec, tier: Int, r: KoiClaimRequest): KoiActionResult {
        val t = koiTier(u, tier)
        if (r.receiverName.isBlank() || r.receiverPhone.isBlank() || r.receiverAddress.isBlank()) refuse("请填写完整的收货信息")
        if (t.stockRemaining <= 0) refuse("奖品已领完，可加入候补")
        koiStock[tier] = t.stockRemaining - 1
        val rec = KoiRec(next("koi"), u.id, tier, "PENDING_SHIP", null, r).also { koiRecs += it }
        return KoiActionResult(rec.id, tier, t.rewardName, rec.status)
    }

    // ========== mall ==========

    fun products() = products.values.sortedBy { it.id }.let { MallProductListData(it, 0, it.size, it.size.toLong(), if (it.isEmpty()) 0 else 1) }

    fun product(id: Long) = products[id] ?: refuse("商品不存在")

    private fun money(x: Double) = Math.round(x * 100) / 100.0

    fun createOrder(u: UserRec, r: CreateMallOrderRequest): MallOrder {
        val a = addresses[u.id].orEmpty().firstOrNull { it.id == r.addressId } ?: refuse("收货地址不存在")
        val p = product(r.productId)
        if (r.quantity < 1) refuse("购买数量无效")
        if (p.stock < r.quantity) refuse("库存不足")
        products[p.id] = p.copy(stock = p.stock - r.quantity, salesCount = p.salesCount + r.quantity)
        val total = money(p.price * r.quantity)
        val freight = p.freight?.let { it.effectiveFreightAmount ?: it.freightAmount } ?: 0.0
        var orderNo: String
        do orderNo = "M" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + randomDigits(4) while (orderNo in orders)
        val id = next("order")
        val order = MallOrder(
            id = id, orderNo = orderNo, totalAmount = total, freightAmount = freight, payAmount = money(total + freight), status = "PAID",
            address = MallAddressSnapshot(a.id, a.contactName, a.contactPhone, a.provinceName, a.cityName, a.districtName, a.detailAddress),
            freight = p.freight, remark = r.remark, payChannel = r.payChannel, payTime = now(), transactionId = "T" + randomDigits(16), createdAt = now(),
            items = listOf(MallOrderItem(next("orderItem"), p.id, p.title, p.coverImage, p.price, r.quantity, total)),
        )
        orders[orderNo] = u.id to order
        shop.placed(order)
        return order
    }

    /** The order as the shop has moved it on by now. */
    fun order(u: UserRec, orderNo: String): MallOrder {
        val o = orders[orderNo]?.takeIf { it.first == u.id }?.second ?: refuse("订单不存在")
        return shop.advance(o).also { orders[orderNo] = u.id to it }
    }

    fun orderList(u: UserRec, status: String?): MallOrderListData {
        val mine = orders.filterValues { it.first == u.id }.keys.map { order(u, it) }
            .filter { status == null || it.status == status }.sortedByDescending { it.id }
        return MallOrderListData(mine, 0, mine.size, mine.size.toLong(), if (mine.isEmpty()) 0 else 1)
    }

    fun orderLogistics(u: UserRec, orderNo: String) = MallLogisticsData(shop.logistics(order(u, orderNo)))

    fun confirmOrder(u: UserRec, orderNo: String) {
        val o = order(u, orderNo)
        if (o.status == "COMPLETED") refuse("订单已完成")
        if (o.status == "CANCELLED") refuse("订单已取消")
        if (o.status == "PAID") refuse("商家尚未发货")
        orders[orderNo] = u.id to shop.received(o)
    }

    // ========== addresses ==========

    fun addressList(u: UserRec) = AddressListData(addresses[u.id].orEmpty().sortedByDescending { it.isDefault })

    fun addAddress(u: UserRec, r: AddAddressRequest): AddAddressData {
        if (listOf(r.provinceName, r.cityName, r.detailAddress, r.contactName, r.contactPhone).any { it.isBlank() }) refuse("请填写完整的地址信息")
        if (!r.contactPhone.matches(Regex("[0-9+\\- ]{7,20}"))) refuse("联系电话格式不正确")
        val list = addresses.getOrPut(u.id) { mutableListOf() }
        val isDefault = r.isDefault || list.isEmpty()
        if (isDefault) list.replaceAll { it.copy(isDefault = false) }
        val a = Address(next("address"), r.provinceName, r.cityName, r.districtName, r.detailAddress, r.contactName, r.contactPhone, isDefault, now(), now())
        list += a
        return AddAddressData(a.id, a)
    }

    fun deleteAddress(u: UserRec, id: Long) {
        val list = addresses[u.id] ?: refuse("地址不存在")
        val a = list.firstOrNull { it.id == id } ?: refuse("地址不存在")
        list.remove(a)
        if (a.isDefault && list.isNotEmpty()) list[0] = list[0].copy(isDefault = true)
    }

    companion object {
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        /** Reads seed.json from the class path; "seed/..." image paths become URLs of [baseUrl]. */
        fun load(baseUrl: String): Pair<StubData, Set<String>> {
            val text = StubData::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8).readText()
            val paths = Regex("\"(seed/[^\"]+)\"").findAll(text).map { it.groupValues[1] }.toSet()
            val seed = json.decodeFromString<Seed>(text.replace("\"seed/", "\"$baseUrl/seed/"))
            return StubData(baseUrl, seed) to paths
        }
    }
}
