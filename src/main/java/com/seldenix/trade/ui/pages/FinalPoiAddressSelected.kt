/*
 * Passes the chosen POI's final address back to the caller. It logs the province, city, district,
 * detail and coordinates, calls onAddressSelected, and then pops exactly one screen from the
 * navigator, so the callback comes before navigation back.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.AddressInfo

/**
 * 处理最终的POI地址选择
 */
suspend fun finalPoiAddressSelected(
    finalAddressInfo: AddressInfo,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator
) {
    println("========== 选择POI，准备更新地址信息 ==========")
    println("地址信息: province=${finalAddressInfo.province}, city=${finalAddressInfo.city}, district=${finalAddressInfo.district}, detail=${finalAddressInfo.detail}")
    println("坐标: latitude=${finalAddressInfo.latitude}, longitude=${finalAddressInfo.longitude}")
    // 回调选中的地址
    onAddressSelected(finalAddressInfo)
    println("回调已调用")
    // 只返回一步
    navigator.pop()
    println("已返回上一页")
}
