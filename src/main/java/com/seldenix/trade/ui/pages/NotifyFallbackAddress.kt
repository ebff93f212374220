package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo

import kotlinx.coroutines.delay

internal suspend fun notifyFallbackAddress(
    addressInfo: AddressInfo,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator
) {
    println("逆地理编码失败，使用POI基本信息: $addressInfo")
    onAddressSelected(addressInfo)
    // Same two-step pop as the success path: the callback first, then two pops with no pause
    // between them (the first pop cancels this page's scope).
    delay(100)
    navigator.pop()
    navigator.pop() // 返回到AddAddressScreen
    println("已返回到AddAddressScreen")
}
