/*
 * Exposes each backend endpoint as a suspend function, and all of them go through one pipeline.
 * Public methods call get, call or post, which all end in send. There the shared client sends the
 * request to ApiConfig.baseUrl plus the path and decodes the ApiResponse envelope. Endpoints with
 * scalar inputs put them in the query string or the path, while endpoints with request objects
 * serialize them as a JSON body, whatever the HTTP method. Image upload stays outside this
 * pipeline and goes through LocalStorageManagerInstance instead, and formatDecimal at the end
 * renders a Double with a fixed count of decimal places.
 */
package com.seldenix.trade.data.service

import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.AcceptMessageResponse
import com.seldenix.trade.data.model.AddAddressData
import com.seldenix.trade.data.model.AddAddressRequest
import com.seldenix.trade.data.model.AddressListData
import com.seldenix.trade.data.model.ApiResponse
import com.seldenix.trade.data.model.Appeal
import com.seldenix.trade.data.model.AppealRequest
import com.seldenix.trade.data.model.Category
import com.seldenix.trade.data.model.CommunityDetail
import com.seldenix.trade.data.model.CommunityListResponse
import com.seldenix.trade.data.model.ConversionMessage
import com.seldenix.trade.data.model.CreateMallOrderRequest
import com.seldenix.trade.data.model.EvaluationRequest
import com.seldenix.trade.data.model.EvaluationResp
import com.seldenix.trade.data.model.ExchangeListResp
import com.seldenix.trade.data.model.ExchangeResp
import com.seldenix.trade.data.model.ExchangeTrackingListData
import com.seldenix.trade.data.model.IsFavorite
import com.seldenix.trade.data.model.ItemDetail
import com.seldenix.trade.data.model.ItemListData
import com.seldenix.trade.data.model.ItemListRequest
import com.seldenix.trade.data.model.ItemUnit
import com.seldenix.trade.data.model.KoiActionResult
import com.seldenix.trade.data.model.KoiClaimRequest
import com.seldenix.trade.data.model.KoiInviteLinkData
import com.seldenix.trade.data.model.KoiInviteeData
import com.seldenix.trade.data.model.KoiOverviewData
import com.seldenix.trade.data.model.KoiRewardRecordData
import com.seldenix.trade.data.model.ListChatResponse
import com.seldenix.trade.data.model.LoginData
import com.seldenix.trade.data.model.LoginRequest
import com.seldenix.trade.data.model.LogisticsResp
import com.seldenix.trade.data.model.MallLogisticsData
import com.seldenix.trade.data.model.MallOrder
import com.seldenix.trade.data.model.MallOrderListData
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.model.MallProductListData
import com.seldenix.trade.data.model.MyPublishedItem
import com.seldenix.trade.data.model.PublishItemData
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.model.QiniuToken
import com.seldenix.trade.data.model.Region
import com.seldenix.trade.data.model.Reputation
import com.seldenix.trade.data.model.ShipRequest
import com.seldenix.trade.data.model.ShipResponse
import com.seldenix.trade.data.model.UpdateDepositData
import com.seldenix.trade.data.model.UpdateDepositRequest
import com.seldenix.trade.data.model.UpdateFavoriteRequest
import com.seldenix.trade.data.model.UpdateItemStatusRequest
import com.seldenix.trade.data.model.UpdateItemStatusResponse
import com.seldenix.trade.data.model.User
import com.seldenix.trade.data.model.UserPublishedItem
import com.seldenix.trade.data.model.VersionCheckData
import com.seldenix.trade.data.model.acceptRequest
import com.seldenix.trade.data.model.buildChatMessageRequest
import com.seldenix.trade.data.model.buildChatRequest
import com.seldenix.trade.data.model.buildChatResponse
import com.seldenix.trade.data.model.sendChatResponse
import com.seldenix.trade.utils.NetworkInitializer
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The backend's HTTP API. Every call sends the login token of [TokenManager] and answers
 * Result<ApiResponse<T>>: a refusal by the server arrives as success = false with its message, a
 * transport error or a rejected token (HTTP 401, message "token无效") as a failure.
 */
object ApiService {

    /**
     * One client serves every request; ignoreUnknownKeys lets responses carry fields the model
     * classes lack without failing decoding.
     */
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

    /**
     * The token default is evaluated on each call, so the token stored at send time is used, and a
     * null token adds no Authorization header. runCatching turns any exception from the readiness
     * check, the transport, the 401 branch or decoding into a failed Result.
     */
    private suspend inline fun <reified T> send(
        method: HttpMethod,
        path: String,
        token: String? = TokenManager.getToken(),
        crossinline configure: HttpRequestBuilder.() -> Unit
    ): Result<ApiResponse<T>> = runCatching {
        // Runs before every request; if it throws, nothing is sent and the call fails.
        NetworkInitializer.ensureNetworkReady()
        // Plain string concatenation, so each path must begin with a slash, as every caller here
        // passes.
        val response = client.request(ApiConfig.baseUrl + path) {
            this.method = method
            token?.let { bearerAuth(it) }
            // Runs last, after method and authorization are set, so callers add parameters or a
            // body on top of them.
            configure()
        }
        // A 401 body is decoded with JsonElement as the data type so any payload shape fits, and
        // only its message is kept as the exception text. Other non-success statuses are not
        // checked: their body is decoded as ApiResponse<T>, and if it does not fit T, the decoding
        // error becomes the failure.
        if (response.status == HttpStatusCode.Unauthorized) {
            throw Exception(response.body<ApiResponse<JsonElement>>().message)
        }
        response.body<ApiResponse<T>>()
    }

    /**
     * Each pair becomes a query parameter written with the value's toString; Ktor's parameter
     * skips null values, so optional arguments simply drop out of the URL.
     */
    private suspend inline fun <reified T> call(method: HttpMethod, path: String, vararg params: Pair<String, Any?>) =
        send<T>(method, path) { params.forEach { (name, value) -> parameter(name, value) } }

    private suspend inline fun <reified T> get(path: String, vararg params: Pair<String, Any?>) =
        call<T>(HttpMethod.Get, path, *params)

    /**
     * Sends body as JSON; method defaults to POST, but PUT and DELETE endpoints that need a body
     * reuse this path, and token can be overridden per call.
     */
    private suspend inline fun <reified T, reified B> post(
        path: String,
        body: B,
        method: HttpMethod = HttpMethod.Post,
        token: String? = TokenManager.getToken()
    ) = send<T>(method, path, token) {
        // ContentNegotiation picks its JSON converter from this content type; without it body
        // would not be serialized as JSON.
        contentType(ContentType.Application.Json)
        setBody(body)
    }

    // ========== 登录 ==========

    suspend fun sendCode(phone: String) = call<Unit>(HttpMethod.Post, "/api/auth/send-code", "phone" to phone)

    /**
     * Sent with whatever token is stored at the time, if any; phone, code, and the optional invite
     * code and device id travel in the JSON body.
     */
    suspend fun login(phone: String, code: String, inviteCode: String?, deviceId: String?) =
        post<LoginData, LoginRequest>("/api/auth/login", LoginRequest(phone, code, inviteCode, deviceId))

    suspend fun deleteAccount() = call<Unit>(HttpMethod.Delete, "/api/users/me")

    /**
     * The avatar URL goes in the query string of a PUT, not in a body.
     */
    suspend fun updateUserProfile(avatarUrl: String) = call<User>(HttpMethod.Put, "/api/users/me", "avatarUrl" to avatarUrl)

    /**
     * With userId 7 this requests /api/reputation?userId=7; with the default null the request
     * carries no query at all.
     */
    suspend fun fetchUserReputation(userId: Int? = null) = get<Reputation>("/api/reputation", "userId" to userId)

    suspend fun checkVersionUpdate(currentVersion: String, platform: String) =
        get<VersionCheckData>("/api/version/check", "currentVersion" to currentVersion, "platform" to platform)

    // ========== 物品 ==========

    suspend fun getCategories() = get<List<Category>>("/api/categories")

    suspend fun getProvinces() = get<List<Region>>("/api/regions/provinces")

    suspend fun getCities(provinceCode: Long) = get<List<Region>>("/api/regions/cities", "provinceCode" to provinceCode)

    suspend fun getUnits() = get<List<ItemUnit>>("/api/units")

    /**
     * The explicit token replaces the stored one for this request only; being non-null, it is
     * always sent.
     */
    suspend fun publishItem(token: String, request: PublishItemRequest) =
        post<PublishItemData, PublishItemRequest>("/api/items", request, token = token)

    /**
     * Filters travel as a JSON body on POST rather than as query parameters; getBoxItemList sends
     * the same request shape to a different path.
     */
    suspend fun getItemList(request: ItemListRequest) = post<ItemListData, ItemListRequest>("/api/items/list", request)

    suspend fun getBoxItemList(request: ItemListRequest) = post<ItemListData, ItemListRequest>("/api/items/box-list", request)

    suspend fun getItemDetail(itemId: Long) = get<ItemDetail>("/api/items/$itemId")

    suspend fun isItemFavorited(itemId: Long) = get<IsFavorite>("/api/items/$itemId/favorite")

    /**
     * Both directions use the same path and body; favorite = true sends POST, false sends DELETE,
     * and the DELETE still carries the JSON body.
     */
    suspend fun doFavorite(itemId: Long, favorite: Boolean) =
        post<Unit, UpdateFavoriteRequest>("/api/favorites", UpdateFavoriteRequest(itemId), if (favorite) HttpMethod.Post else HttpMethod.Delete)

    /**
     * Shares the MyPublishedItem response type with getFavoriteItems.
     */
    suspend fun getMyPublishedItems() = get<MyPublishedItem>("/api/items/mine")

    suspend fun getFavoriteItems() = get<MyPublishedItem>("/api/favorites")

    suspend fun fetchUserPublishedItems(userId: Int) = get<UserPublishedItem>("/api/users/$userId/items")

    /**
     * PUT with the new status as a JSON body; the item is named in the path.
     */
    suspend fun updateItemStatus(itemId: Long, status: String) =
        post<UpdateItemStatusResponse, UpdateItemStatusRequest>("/api/items/$itemId/status", UpdateItemStatusRequest(status), HttpMethod.Put)

    suspend fun updateItemDeposit(itemId: Long, request: UpdateDepositRequest) =
        post<UpdateDepositData, UpdateDepositRequest>("/api/items/$itemId/deposit", request, HttpMethod.Put)

    // ========== 图片上传 ==========

    suspend fun getQiniuToken() = get<QiniuToken>("/api/upload/token")

    /**
     * Uploads the file through the Qiniu SDK to the upload host and answers the image's URL there.
     */
    suspend fun uploadImageToQiniu(
        file: String,
        key: String = "image_${NetworkInitializer.randomAlphanumericString()}_${System.currentTimeMillis()}.jpg",
        token: String
    ): Result<String> = runCatching {
        // The URL is built from the key that uploadImage returns, over plain http on
        // ApiConfig.uploadHost. The default key is built anew on each call from a random
        // alphanumeric string and the current milliseconds, and any exception from the upload
        // becomes a failed Result.
        val uploadedKey = LocalStorageManagerInstance.instance.uploadImage(token, file, key)
        "http://${ApiConfig.uploadHost}/$uploadedKey"
    }

    // ========== 盲盒交换与聊天 ==========

    suspend fun getBlindBoxExchangeList(pendingOnly: Boolean) =
        get<List<ExchangeListResp>>("/api/box-exchanges", "pendingOnly" to pendingOnly)

    /**
     * All three ids go in the query string of a POST with no body.
     */
    suspend fun exchangeBlindBox(blindBoxUserItemId: Int, targetUserItemId: Int, delivery: Int) = call<ExchangeResp>(
        HttpMethod.Post, "/api/box-exchanges",
        "blindBoxUserItemId" to blindBoxUserItemId, "targetUserItemId" to targetUserItemId, "delivery" to delivery
    )

    suspend fun rejectBlindBoxExchange(exchangeId: Int) = call<Unit>(HttpMethod.Post, "/api/box-exchanges/$exchangeId/reject")

    /**
     * Unlike reject, accept sends the chosen address as a JSON body.
     */
    suspend fun acceptBlindBoxExchange(exchangeId: Int, addressId: Int) =
        post<Unit, acceptRequest>("/api/box-exchanges/$exchangeId/accept", acceptRequest(addressId))

    /**
     * The accept flag is sent under the query name showDetail, and a null addressId is left out of
     * the query.
     */
    suspend fun acceptExchange(msgId: String, accept: Boolean, addressId: Long? = null) = call<AcceptMessageResponse>(
        HttpMethod.Post, "/api/chat/messages/$msgId/accept", "showDetail" to accept, "addressId" to addressId
    )

    suspend fun getConversationList() = get<List<ConversionMessage>>("/api/chat/conversations")

    suspend fun deleteConversation(conversationId: String) = call<Unit>(HttpMethod.Delete, "/api/chat/conversations/$conversationId")

    suspend fun buildChat(otherUserId: Int, itemId: Long) =
        post<buildChatResponse, buildChatRequest>("/api/chat/conversations", buildChatRequest(otherUserId, itemId))

    suspend fun getChatMessages(conversationId: String) = get<ListChatResponse>("/api/chat/conversations/$conversationId/messages")

    suspend fun sendChatMessage(request: buildChatMessageRequest) = post<sendChatResponse, buildChatMessageRequest>("/api/chat/messages", request)

    // ========== 社区 ==========

    suspend fun getCommunityList() = get<CommunityListResponse>("/api/community")

    suspend fun getCommunityDetail(communityId: Int) = get<CommunityDetail>("/api/community/$communityId")

    // ========== 锦鲤邀请 ==========

    suspend fun getKoiOverview() = get<KoiOverviewData>("/api/koi/overview")

    suspend fun getKoiInviteLink() = get<KoiInviteLinkData>("/api/koi/invite-link")

    suspend fun getKoiRewardRecords() = get<List<KoiRewardRecordData>>("/api/koi/records")

    suspend fun getKoiInvitees() = get<List<KoiInviteeData>>("/api/koi/invitees")

    /**
     * The tier number is part of the path, and no body is sent.
     */
    suspend fun joinKoiWaitlist(tier: Int) = call<KoiActionResult>(HttpMethod.Post, "/api/koi/tiers/$tier/waitlist")

    /**
     * Same tier path shape as joinKoiWaitlist, with the claim details as a JSON body.
     */
    suspend fun claimKoiMilestone(tier: Int, request: KoiClaimRequest) =
        post<KoiActionResult, KoiClaimRequest>("/api/koi/tiers/$tier/claim", request)

    // ========== 商城 ==========

    suspend fun getMallProducts() = get<MallProductListData>("/api/mall/products")

    suspend fun getMallProductDetail(productId: Long) = get<MallProduct>("/api/mall/products/$productId")

    suspend fun createMallOrder(request: CreateMallOrderRequest) = post<MallOrder, CreateMallOrderRequest>("/api/mall/orders", request)

    /**
     * A null status omits the parameter, so the request carries no status filter.
     */
    suspend fun getMallOrders(status: String?) = get<MallOrderListData>("/api/mall/orders", "status" to status)

    suspend fun getMallOrderDetail(orderNo: String) = get<MallOrder>("/api/mall/orders/$orderNo")

    suspend fun getMallOrderLogistics(orderNo: String) = get<MallLogisticsData>("/api/mall/orders/$orderNo/logistics")

    /**
     * POST with no body; the order number is part of the path.
     */
    suspend fun confirmMallOrder(orderNo: String) = call<Unit>(HttpMethod.Post, "/api/mall/orders/$orderNo/confirm")

    // ========== 地址 ==========

    suspend fun getAddressList() = get<AddressListData>("/api/addresses")

    suspend fun addAddress(request: AddAddressRequest) = post<AddAddressData, AddAddressRequest>("/api/addresses", request)

    suspend fun deleteAddress(addressId: Long) = call<Unit>(HttpMethod.Delete, "/api/addresses/$addressId")

    // ========== 物流、申诉与评价 ==========

    suspend fun getExchangeTrackingList() = get<ExchangeTrackingListData>("/api/logistics/shipping")

    suspend fun getReceivingExchangeTrackingList() = get<ExchangeTrackingListData>("/api/logistics/receiving")

    suspend fun getCompletedReceivingExchangeTrackingList() = get<ExchangeTrackingListData>("/api/logistics/receiving/completed")

    suspend fun ship(request: ShipRequest) = post<ShipResponse, ShipRequest>("/api/logistics/ship", request)

    /**
     * POST with no body, keyed by the item id in the path; getLogisticsInfo reads the same id
     * under /items/.
     */
    suspend fun confirmReceipt(itemId: Int) = call<Unit>(HttpMethod.Post, "/api/logistics/$itemId/confirm")

    suspend fun getLogisticsInfo(itemId: Int) = get<LogisticsResp>("/api/logistics/items/$itemId")

    /**
     * Logistics id, reason and the optional image URLs go together as one JSON body.
     */
    suspend fun submitAppeal(logisticsId: Int, appealReason: String, appealImages: List<String>?) =
        post<Unit, AppealRequest>("/api/appeals", AppealRequest(logisticsId, appealReason, appealImages))

    suspend fun fetchUserAppeals() = get<List<Appeal>>("/api/appeals")

    suspend fun getEvaluations() = get<EvaluationResp>("/api/evaluations")

    suspend fun submitEvaluation(request: EvaluationRequest) = post<Unit, EvaluationRequest>("/api/evaluations", request)
}

/**
 * Renders value rounded to the given number of decimal places, with exactly that many digits after
 * the point and plain digits rather than scientific notation. kotlin.math.round sends ties to the
 * even neighbour, so formatDecimal(2.5, 0) gives "2", and formatDecimal(0.125, 2) works on 12.5,
 * giving "0.12".
 */
internal fun formatDecimal(value: Double, decimals: Int): String {
    // Zero or negative decimals yield a whole number with no decimal point.
    if (decimals <= 0) return kotlin.math.round(value).toLong().toString()
    // factor is 10^decimals: a literal for one to three places, built by repeated multiplication
    // for more.
    val factor = when (decimals) {
        1 -> 10.0
        2 -> 100.0
        3 -> 1000.0
        else -> {
            var f = 1.0
            repeat(decimals) { f *= 10 }
            f
        }
    }
    // Rounding happens on the scaled value: for 3.14159 with decimals 2, 314.159 rounds to 314.0,
    // which divides back to 3.14.
    val rounded = kotlin.math.round(value * factor) / factor
    // Plain digits: Double.toString writes 1.0E7 and 5.0E-4 in scientific notation.
    val str = java.math.BigDecimal.valueOf(rounded).toPlainString()
    // A negative value keeps its minus sign in intPart; for example -0.5 with one decimal becomes
    // "-0.5".
    val parts = str.split('.')
    val intPart = parts[0]
    // toPlainString of a large whole value has no point: 1.0E7 gives "10000000". The missing
    // fraction is read as empty, so formatDecimal(1.0E7, 2) gives "10000000.00".
    val decPart = parts.getOrNull(1).orEmpty()
    // padEnd fills to the required width and take cuts any extra digits, so "7.0" with decimals 3
    // becomes "7.000" and "1.5" with decimals 2 becomes "1.50".
    val paddedDec = decPart.padEnd(decimals, '0').take(decimals)
    return "$intPart.$paddedDec"
}
