/*
 * Holds the detail view of a blind-box exchange: a loading flag, the item detail and the peer's
 * item detail. Each value is kept twice, once as a StateFlow and once as Compose state. Every
 * setter writes both copies, so flow collectors and Compose readers see the same value. Callers
 * load the data themselves, push it in through the setters and record the matching
 * BlindBoxExchangeDetailKey, which they can read back through getLoadedKey. reset clears
 * everything, and getInstance returns one shared instance.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.ScreenModel

import com.seldenix.trade.data.model.ItemDetail

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MyBoxDetailViewModel : ScreenModel {
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    private val _itemDetail = MutableStateFlow<ItemDetail?>(null)
    val itemDetail: StateFlow<ItemDetail?> = _itemDetail.asStateFlow()
    
    private val _peerItemDetail = MutableStateFlow<ItemDetail?>(null)
    val peerItemDetail: StateFlow<ItemDetail?> = _peerItemDetail.asStateFlow()
    
    // 当前加载的盲盒兑换订单详情的key
    private var loadedKey: BlindBoxExchangeDetailKey? = null
    
    // Compose状态
    var isLoadingCompose by mutableStateOf(false)
        private set
    
    var itemDetailCompose by mutableStateOf<ItemDetail?>(null)
        private set
    
    var peerItemDetailCompose by mutableStateOf<ItemDetail?>(null)
        private set
    
    companion object {
        private var instance: MyBoxDetailViewModel? = null
        
        fun getInstance(): MyBoxDetailViewModel {
            if (instance == null) {
                instance = MyBoxDetailViewModel()
            }
            return instance!!
        }
    }
    
    override fun onDispose() {
        super.onDispose()
    }
    
    // 获取已加载的key
    fun getLoadedKey(): BlindBoxExchangeDetailKey? {
        return loadedKey
    }
    
    // 设置加载状态 - 同时更新两套状态
    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
        isLoadingCompose = loading
    }
    
    // 设置订单详情 - 同时更新两套状态
    fun setItemDetail(itemDetail: ItemDetail?) {
        _itemDetail.value = itemDetail
        itemDetailCompose = itemDetail
    }
    
    // 设置对方订单详情 - 同时更新两套状态
    fun setPeerItemDetail(itemDetail: ItemDetail?) {
        _peerItemDetail.value = itemDetail
        peerItemDetailCompose = itemDetail
    }
    
    // 设置已加载的key
    fun setLoadedKey(key: BlindBoxExchangeDetailKey?) {
        loadedKey = key
    }
    
    
    // 清除订单详情数据 - 同时清空两套状态
    fun reset() {
        // Returns both copies to their initial values: not loading, no details and no key.
        _isLoading.value = false
        _itemDetail.value = null
        _peerItemDetail.value = null
        loadedKey = null
        // 同时清空Compose状态
        isLoadingCompose = false
        itemDetailCompose = null
        peerItemDetailCompose = null
    }
    
    // 获取当前订单详情
    fun getCurrentItemDetail(): ItemDetail? {
        // Reads the flow copy, which matches itemDetailCompose as long as every write goes through
        // setItemDetail or reset.
        return _itemDetail.value
    }
}
