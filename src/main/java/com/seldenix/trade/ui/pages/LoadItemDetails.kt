/*
 * Loads both sides' item details for a swap screen into the view model, keeping a loaded key so
 * that a complete load is not repeated.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.BlindBoxExchangeDetailKey
import com.seldenix.trade.ui.viewmodel.MyBoxDetailViewModel

suspend fun loadItemDetails(
    vm: MyBoxDetailViewModel,
    loadKey: BlindBoxExchangeDetailKey,
    screen: MyBoxDetailScreen
) {
    // 同一 key 只加载一次
    if (vm.getLoadedKey() == loadKey) return
    // Set before fetching; a failed, partial or cancelled load clears it, so the key loads again.
    vm.setLoadedKey(loadKey)
    vm.setLoading(true)
    // Clearing both details first stops stale values from a previous key from passing the finally
    // check.
    vm.setItemDetail(null)
    vm.setPeerItemDetail(null)
    try {
        val myResult = ApiService.getItemDetail(screen.myItemId)
        // The two requests run one after the other, and an exception from either one skips both
        // setters below.
        val peerResult = ApiService.getItemDetail(screen.peerItemId)
        if (myResult.isSuccess) vm.setItemDetail((myResult.getOrNull())?.data)
        if (peerResult.isSuccess) vm.setPeerItemDetail((peerResult.getOrNull())?.data)
    } catch (e: Exception) {
        println("获取互换物品详情异常: ${e.message}")
    } finally {
        // A success that carries null data also counts as incomplete here.
        if (vm.itemDetail.value == null || vm.peerItemDetail.value == null) vm.setLoadedKey(null)
        vm.setLoading(false)
    }
}
