package com.seldenix.trade.ui.pages

import com.seldenix.trade.TestApp
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.ItemListRequest
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.runBlocking

/** Logs [phone] in through the backend with the code it printed, and keeps the session. */
internal fun logInAs(phone: String) = runBlocking {
    ApiService.sendCode(phone).getOrThrow()
    val login = ApiService.login(phone, TestApp.backend.lastCode(phone)!!, null, "items-test").getOrThrow().data!!
    TokenManager.saveLoginInfo(login.token, login.user)
}

internal fun logOut() = runBlocking { TokenManager.clearLoginInfo() }

/** The id of the one listed item whose text holds [keyword]. */
internal fun seededItemId(keyword: String): Long = runBlocking {
    ApiService.getItemList(ItemListRequest(page = 0, keyword = keyword)).getOrThrow().data!!.items.single().id
}
