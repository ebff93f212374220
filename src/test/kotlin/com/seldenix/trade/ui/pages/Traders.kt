package com.seldenix.trade.ui.pages

import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.AddAddressRequest
import com.seldenix.trade.data.model.LoginData
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.runBlocking
import kotlin.random.Random

/** A new user of the stub server, who can act as the logged-in user and publish items of their own. */
class Trader {
    val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
    val login: LoginData = runBlocking {
        ApiService.sendCode(phone)
        ApiService.login(phone, TestApp.backend.lastCode(phone)!!, null, null).getOrThrow().data!!
    }
    val id get() = login.user.id.toInt()
    val nickname get() = "用户" + phone.takeLast(4)

    /** Makes this user the logged-in one, and runs [block] (if any) as them. */
    fun <T> act(block: suspend () -> T): T = runBlocking {
        TokenManager.saveLoginInfo(login.token, login.user)
        block()
    }

    fun use() = act { }

    fun publish(title: String, blindBox: Boolean = false): Long = act {
        ApiService.publishItem(
            login.token,
            PublishItemRequest(title, categoryId = 6, regionId = 330100, quantity = 1, unit = "个", requireDeposit = false, isBlindBox = blindBox)
        ).getOrThrow().data!!.itemId
    }

    fun addAddress(): Long = act {
        ApiService.addAddress(AddAddressRequest("浙江省", "杭州市", "西湖区", "文三路1号", nickname, phone, true))
            .getOrThrow().data!!.addressId
    }
}
