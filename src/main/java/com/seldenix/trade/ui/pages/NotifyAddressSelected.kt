package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo

import kotlinx.coroutines.delay

internal suspend fun notifyAddressSelected(
    finalAddressInfo: AddressInfo,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator
) {
    // The callback runs before either pop, so AddAddressScreen already holds the address when it
    // shows again.
    println("搜索页面选择POI，准备更新地址信息: $finalAddressInfo")
    onAddressSelected(finalAddressInfo)

    // Two pops close this page and the one below it. No pause between them: the first pop
    // disposes this page and cancels its scope, which would drop a second pop after a delay.
    delay(100)
    navigator.pop() // 关闭当前页面
    navigator.pop() // ✅ 返回到AddAddressScreen
    println("已返回到AddAddressScreen")
}
