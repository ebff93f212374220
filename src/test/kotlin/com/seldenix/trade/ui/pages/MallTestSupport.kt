package com.seldenix.trade.ui.pages

import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.AddAddressRequest
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.CreateMallOrderRequest
import com.seldenix.trade.data.model.MallOrder
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.runBlocking
import kotlin.random.Random

/** Logs a new phone in through the server and, when asked, gives it one address. */
fun newBuyer(withAddress: Boolean = true): Address? = runBlocking {
    val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
    ApiService.sendCode(phone).getOrThrow()
    val login = ApiService.login(phone, TestApp.backend.lastCode(phone)!!, null, null).getOrThrow().data!!
    TokenManager.saveLoginInfo(login.token, login.user)
    if (!withAddress) return@runBlocking null
    ApiService.addAddress(AddAddressRequest("吉林省", "长春市", "南关区", "人民大街 88 号", "林先生", phone, isDefault = true))
        .getOrThrow().data!!.address
}

/** An order of the logged-in buyer placed straight through the server. */
fun placeOrder(address: Address, productId: Long = 1, quantity: Int = 1): MallOrder = runBlocking {
    ApiService.createMallOrder(CreateMallOrderRequest(address.id, productId, quantity, null, "WECHAT")).getOrThrow().data!!
}

/** The order as the server holds it now. */
fun serverOrder(orderNo: String): MallOrder = runBlocking { ApiService.getMallOrderDetail(orderNo).getOrThrow().data!! }
