// Stand-in for the app's backend (used by the tests and the start): the HTTP API that ApiService
// calls, the Qiniu-style form upload the upload SDK sends to, and the files it then serves.
package com.seldenix.trade.stub

import com.seldenix.trade.data.model.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

/** One request: its path groups, query, body and the logged-in user (null on a public call without token). */
class Call(val exchange: HttpExchange, val groups: List<String>, val user: UserRec?, val body: ByteArray) {
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
    val me get() = user!!
    fun id(i: Int = 0) = groups[i].toLongOrNull() ?: refuse("参数错误")
    fun q(name: String) = query[name]?.takeIf { it.isNotBlank() } ?: refuse("缺少参数 $name")
    fun qLong(name: String) = q(name).toLongOrNull() ?: refuse("参数 $name 无效")
    inline fun <reified T> body(): T = try {
        StubData.json.decodeFromString<T>(body.toString(Charsets.UTF_8))
    } catch (e: IllegalArgumentException) {
        refuse("请求参数错误")
    }
}

class Route(val method: String, val pattern: Regex, val auth: Boolean, val handle: Call.() -> Reply)

inline fun <reified T> ok(data: T, message: String = "成功") =
    Reply(200, StubData.json.encodeToString(ApiResponse(true, message, data)).toByteArray())

fun done(message: String) = Reply(200, StubData.json.encodeToString(ApiResponse<String>(true, message)).toByteArray())

fun failed(status: Int, message: String) = Reply(status, StubData.json.encodeToString(ApiResponse<String>(false, message)).toByteArray())

class StubServer(port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int = server.address.port
    val baseUrl = "http://127.0.0.1:${this.port}"
    private lateinit var data: StubData
    internal val lock = Any()
    private val files = mutableMapOf<String, ByteArray>()
    private val uploadTokens = mutableMapOf<String, Long>()
    private val uploadSecret = ByteArray(20).also { java.security.SecureRandom().nextBytes(it) }
    private var executor: ExecutorService? = null

    fun start(): StubServer {
        val (loaded, seedImages) = StubData.load(baseUrl)
        data = loaded
        seedImages.forEach { files[it] = placeholderPng(it) }
        executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { ex ->
            try {
                respond(ex, try { handle(ex) } catch (e: Exception) { e.printStackTrace(); failed(500, "服务器错误: ${e.message}") })
            } finally {
                ex.close()
            }
        }
        server.start()
        println("Stub server listening on $baseUrl")
        return this
    }

    /** Back to the seed rows, as a backend that has just started. */
    fun reset() = synchronized(lock) { data = StubData.load(baseUrl).first }

    fun stop() {
        server.stop(0)
        executor?.shutdownNow()
    }

    /** The last SMS code sent to [phone] and not yet used. */
    fun lastCode(phone: String): String? = synchronized(lock) { data.lastCode(phone) }

    /** Makes [info] the latest release for [platform]. */
    fun publishVersion(platform: String, info: VersionInfo) = synchronized(lock) { data.publishVersion(platform, info) }

    /** The operator's side of appeal [appealId]: asks its user for a supplement, with [note]. */
    fun askSupplement(appealId: Int, note: String) = synchronized(lock) { data.askSupplement(appealId, note) }

    private fun respond(ex: HttpExchange, r: Reply) {
        ex.responseHeaders.set("Content-Type", r.type)
        ex.sendResponseHeaders(r.status, if (r.body.isEmpty()) -1 else r.body.size.toLong())
        if (r.body.isNotEmpty()) ex.responseBody.write(r.body)
    }

    private fun handle(ex: HttpExchange): Reply {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val body = ex.requestBody.readBytes()
        if (!path.startsWith("/api/")) {
            return when {
                method == "POST" && path == "/" -> synchronized(lock) { formUpload(ex, body) }
                method == "GET" && path.startsWith("/invite/") -> synchronized(lock) { invitePage(path.removePrefix("/invite/")) }
                method == "GET" -> synchronized(lock) { files[path.removePrefix("/")] }
                    ?.let { Reply(200, it, imageType(it, path)) } ?: Reply(404, "not found".toByteArray(), "text/plain")
                else -> Reply(405, ByteArray(0))
            }
        }
        for (route in routes) {
            if (route.method != method) continue
            val m = route.pattern.matchEntire(path) ?: continue
            return synchronized(lock) {
                val user = data.userFor(ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim())
                if (route.auth && user == null) return@synchronized failed(401, "token无效")
                try {
                    route.handle(Call(ex, m.groupValues.drop(1), user, body))
                } catch (e: Refusal) {
                    failed(200, e.message!!)
                }
            }
        }
        return failed(404, "接口不存在")
    }

    private fun route(method: String, path: String, auth: Boolean = true, handle: Call.() -> Reply) =
        Route(method, Regex(path.replace("{id}", "(\\d+)").replace("{key}", "([^/]+)")), auth, handle)

    private val routes = listOf(
        // login and users
        route("POST", "/api/auth/send-code", auth = false) {
            val phone = q("phone")
            println("SMS code for $phone: ${data.sendCode(phone)}")
            done("验证码已发送")
        },
        route("POST", "/api/auth/login", auth = false) { ok(data.login(body<LoginRequest>()), "登录成功") },
        route("DELETE", "/api/users/me") { data.deleteAccount(me); done("账号已注销") },
        route("PUT", "/api/users/me") { ok(data.updateAvatar(me, q("avatarUrl")), "资料已更新") },
        route("GET", "/api/reputation") { ok(data.reputation(query["userId"]?.toLongOrNull() ?: me.id)) },
        route("GET", "/api/version/check", auth = false) { ok(data.checkVersion(q("currentVersion"), q("platform"))) },
        // reference data
        route("GET", "/api/categories", auth = false) { ok(data.categories) },
        route("GET", "/api/units", auth = false) { ok(data.units) },
        route("GET", "/api/regions/provinces", auth = false) { ok(data.provinces()) },
        route("GET", "/api/regions/cities", auth = false) { ok(data.cities(qLong("provinceCode"))) },
        // items
        route("POST", "/api/items") { ok(PublishItemData(data.publish(me, body()).id), "发布成功") },
        route("POST", "/api/items/list", auth = false) { ok(data.itemList(body(), boxOnly = false)) },
        route("POST", "/api/items/box-list", auth = false) { ok(data.itemList(body(), boxOnly = true)) },
        route("GET", "/api/items/mine") { ok(data.myItems(me)) },
        route("GET", "/api/items/{id}", auth = false) { ok(data.itemDetail(id())) },
        route("GET", "/api/items/{id}/favorite") { ok(data.isFavorite(me, id())) },
        route("PUT", "/api/items/{id}/status") { ok(data.updateItemStatus(me, id(), body<UpdateItemStatusRequest>().status), "状态已更新") },
        route("PUT", "/api/items/{id}/deposit") { ok(data.updateDeposit(me, id(), body()), "押金已更新") },
        route("POST", "/api/favorites") { data.setFavorite(me, body<UpdateFavoriteRequest>().itemId, true); done("收藏成功") },
        route("GET", "/api/favorites") { ok(data.favoriteItems(me)) },
        route("DELETE", "/api/favorites") { data.setFavorite(me, body<UpdateFavoriteRequest>().itemId, false); done("已取消收藏") },
        route("GET", "/api/users/{id}/items") { ok(data.userItems(id())) },
        route("GET", "/api/upload/token") { ok(QiniuToken(uploadToken(), 3600, "z0", baseUrl.substringAfter("://"))) },
        // blind-box exchanges and chat
        route("GET", "/api/box-exchanges") { ok(data.exchangeList(me, query["pendingOnly"] == "true")) },
        route("POST", "/api/box-exchanges") {
            ok(data.startExchange(me, qLong("blindBoxUserItemId"), qLong("targetUserItemId"), query["delivery"]?.toLongOrNull() ?: 0), "交换已发起")
        },
        route("POST", "/api/box-exchanges/{id}/reject") { data.rejectExchange(me, id()); done("已拒绝交换") },
        route("POST", "/api/box-exchanges/{id}/accept") { data.acceptExchange(me, id(), body<acceptRequest>().receiverAddressId.toLong()); done("已同意交换") },
        route("POST", "/api/chat/messages/{key}/accept") {
            val accept = query["showDetail"] == "true"
            ok(data.answerMessage(me, groups[0], accept, query["addressId"]?.toLongOrNull()), if (accept) "已同意交换" else "已拒绝交换")
        },
        route("GET", "/api/chat/conversations") { ok(data.conversations(me)) },
        route("DELETE", "/api/chat/conversations/{key}") { data.hideConversation(me, groups[0]); done("会话已删除") },
        // community
        route("GET", "/api/community", auth = false) { ok(data.community()) },
        route("GET", "/api/community/{id}", auth = false) { ok(data.communityDetail(id().toInt())) },
        // koi invitations
        route("GET", "/api/koi/overview") { ok(data.koiOverview(me)) },
        route("GET", "/api/koi/invite-link") { ok(data.koiInviteLink(me)) },
        route("GET", "/api/koi/records") { ok(data.koiRecords(me)) },
        route("GET", "/api/koi/invitees") { ok(data.koiInvitees(me)) },
        route("POST", "/api/koi/tiers/{id}/waitlist") { data.joinWaitlist(me, id().toInt()).let { ok(it, "已加入候补，当前排名第${it.waitlistRank}位") } },
        route("POST", "/api/koi/tiers/{id}/claim") { ok(data.claim(me, id().toInt(), body()), "领取成功，奖品将尽快寄出") },
        // mall
        route("GET", "/api/mall/products", auth = false) { ok(data.products()) },
        route("GET", "/api/mall/products/{id}", auth = false) { ok(data.product(id())) },
        route("POST", "/api/mall/orders") { ok(data.createOrder(me, body()), "下单成功") },
        route("GET", "/api/mall/orders") { ok(data.orderList(me, query["status"]?.takeIf { it.isNotBlank() })) },
        route("GET", "/api/mall/orders/{key}") { ok(data.order(me, groups[0])) },
        route("GET", "/api/mall/orders/{key}/logistics") { ok(data.orderLogistics(me, groups[0])) },
        route("POST", "/api/mall/orders/{key}/confirm") { data.confirmOrder(me, groups[0]); done("已确认收货") },
        // addresses
        route("GET", "/api/addresses") { ok(data.addressList(me)) },
        route("POST", "/api/addresses") { ok(data.addAddress(me, body()), "地址已添加") },
        route("DELETE", "/api/addresses/{id}") { data.deleteAddress(me, id()); done("地址已删除") },
        // logistics, appeals, evaluations
        route("GET", "/api/logistics/shipping") { ok(data.shipping(me)) },
        route("GET", "/api/logistics/receiving") { ok(data.receiving(me, completed = false)) },
        route("GET", "/api/logistics/receiving/completed") { ok(data.receiving(me, completed = true)) },
        route("POST", "/api/logistics/{id}/confirm") { data.confirmReceipt(me, id()); done("已确认收货") },
        route("GET", "/api/logistics/items/{id}") { ok(data.logisticsInfo(me, id())) },
        route("POST", "/api/appeals") { data.submitAppeal(me, body()); done("申诉已提交") },
        route("GET", "/api/appeals") { ok(data.appeals(me)) },
        route("POST", "/api/evaluations") { data.submitEvaluation(me, body()); done("评价已提交") },
    ) + messageRoutes { data } + trackingRoutes { data }

    // ========== Qiniu-style upload ==========

    /** A token in Qiniu's form (access key : signature : policy), valid for an hour. */
    private fun uploadToken(): String {
        val deadline = System.currentTimeMillis() / 1000 + 3600
        val b64 = Base64.getUrlEncoder()
        val policy = b64.encodeToString("""{"scope":"seldenix-images","deadline":$deadline}""".toByteArray())
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(uploadSecret, "HmacSHA1")) }
        // The access key is the fixed word stub, and the token is also stored in uploadTokens with
        // its deadline; formUpload later checks tokens by that lookup, not by their signature.
        return "stub:${b64.encodeToString(mac.doFinal(policy.toByteArray()))}:$policy".also { uploadTokens[it] = deadline }
    }

    private fun qiniuError(status: Int, error: String) = Reply(status, buildJsonObject { put("error", error) }.toString().toByteArray())

    private fun formUpload(ex: HttpExchange, body: ByteArray): Reply {
        val parts = multipart(body, ex.requestHeaders.getFirst("Content-Type").orEmpty())
        val token = parts["token"]?.toString(Charsets.UTF_8)
        val deadline = token?.let(uploadTokens::get)
        // Unlike Qiniu, which checks the token's HMAC signature against the account's secret key
        // and checks the bucket named in the policy's scope, this stub accepts any token it issued
        // itself and has not yet expired. It does not re-verify the signature or read the scope.
        // Tokens live only in memory, so they stop working after the server restarts.
        if (deadline == null || deadline < System.currentTimeMillis() / 1000) return qiniuError(401, "bad token")
        val file = parts["file"]?.takeIf { it.isNotEmpty() } ?: return qiniuError(400, "file is empty")
        val hash = etag(file)
        val key = parts["key"]?.toString(Charsets.UTF_8) ?: hash
        // Uploads stay in this server's memory and are served back by plain GET on the same host,
        // whereas Qiniu stores them in a bucket. A key that is already stored is silently replaced
        // here. Qiniu, by default, refuses to overwrite an existing key that has different
        // content.
        files[key] = file
        ex.responseHeaders.set("X-Reqid", data.randomHex(8))
        return Reply(200, buildJsonObject { put("key", key); put("hash", hash) }.toString().toByteArray())
    }

    /** The parts of a multipart/form-data body by field name. */
    private fun multipart(body: ByteArray, contentType: String): Map<String, ByteArray> {
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim('"', ' ')
        if (boundary.isEmpty()) return emptyMap()
        val delimiter = "--$boundary".toByteArray()
        val parts = mutableMapOf<String, ByteArray>()
        var at = indexOf(body, delimiter, 0)
        while (at >= 0) {
            val start = at + delimiter.size
            val nextAt = indexOf(body, delimiter, start)
            if (nextAt < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            if (headerEnd in 0 until nextAt) {
                val headers = String(body, start, headerEnd - start, Charsets.UTF_8)
                Regex("""[;\s]name="([^"]*)"""").find(headers)?.let { parts[it.groupValues[1]] = body.copyOfRange(headerEnd + 4, nextAt - 2) }
            }
            at = nextAt
        }
        return parts
    }

    private fun indexOf(data: ByteArray, needle: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - needle.size) {
            for (j in needle.indices) if (data[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }

    /** Qiniu's etag: SHA-1 of the file (or of its 4 MB blocks' SHA-1s), URL-safe Base64. */
    private fun etag(file: ByteArray): String {
        val block = 4 shl 20
        fun sha1(b: ByteArray, off: Int = 0, len: Int = b.size) = MessageDigest.getInstance("SHA-1").apply { update(b, off, len) }.digest()
        val tagged = if (file.size <= block) byteArrayOf(0x16) + sha1(file) else {
            val blocks = (file.indices step block).map { sha1(file, it, minOf(block, file.size - it)) }.reduce(ByteArray::plus)
            byteArrayOf(0x96.toByte()) + sha1(blocks)
        }
        return Base64.getUrlEncoder().encodeToString(tagged)
    }

    private fun imageType(b: ByteArray, path: String): String {
        fun starts(vararg s: Int) = b.size >= s.size && s.indices.all { b[it] == s[it].toByte() }
        return when {
            starts(0x89, 0x50, 0x4E, 0x47) -> "image/png"
            starts(0xFF, 0xD8) -> "image/jpeg"
            starts(0x47, 0x49, 0x46) -> "image/gif"
            b.size > 12 && String(b, 8, 4, Charsets.ISO_8859_1) == "WEBP" -> "image/webp"
            path.endsWith(".svg") -> "image/svg+xml"
            else -> "application/octet-stream"
        }
    }

    /** A plain coloured square standing in for a seed photo. */
    private fun placeholderPng(name: String): ByteArray {
        val img = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor((name.hashCode() and 0xffff) / 65535f, 0.35f, 0.9f)
        g.fillRect(0, 0, 240, 240)
        g.color = g.color.darker()
        g.fillRoundRect(60, 60, 120, 120, 24, 24)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun invitePage(code: String): Reply {
        if (!data.inviterExists(code)) return Reply(404, "not found".toByteArray(), "text/plain")
        val html = "<!doctype html><meta charset=utf-8><title>邀请</title><p>注册时填写邀请码：<b>$code</b></p>"
        return Reply(200, html.toByteArray(), "text/html; charset=utf-8")
    }
}

fun main(args: Array<String>) {
    StubServer(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    Thread.currentThread().join()
}
