/*
 * When reverse geocoding fails, this passes the caller an address built from basic POI data. It
 * logs the fields and coordinates, calls onAddressSelected, and only then pops one screen, so the
 * callback runs while this page is still on the navigator stack.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.AddressInfo

/**
 * 处理POI信息反解析失败时的回退地址选择
 */
suspend fun fallbackAddressSelected(
    addressInfo: AddressInfo,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator
) {
    println("========== 逆地理编码失败，使用POI基本信息 ==========")
    println("地址信息: province=${addressInfo.province}, city=${addressInfo.city}, district=${addressInfo.district}, detail=${addressInfo.detail}")
    println("坐标: latitude=${addressInfo.latitude}, longitude=${addressInfo.longitude}")
    // 回调选中的地址
    onAddressSelected(addressInfo)
    println("回调已调用")
    // 只返回一步
    navigator.pop()
    println("已返回上一页")
}
