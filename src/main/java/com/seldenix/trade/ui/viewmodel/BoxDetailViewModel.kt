/*
 * Holds the box detail screen's favourite flag, exchange-sheet visibility, loading flag and item
 * detail, each kept twice: as a StateFlow for collectors and as a Compose mutable state read
 * through the *Compose getters. Each of these setters writes both copies in one call, and reset
 * returns both sets to their defaults. A companion getInstance hands out one shared instance, so
 * the values outlive a single screen until reset is called.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.mutableStateOf

import cafe.adriel.voyager.core.model.ScreenModel

import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.model.ItemDetail

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 箱子详情页内部状态保存
 */
class BoxDetailViewModel : ScreenModel {
    /**
     * Id of the item whose detail is loaded; a plain field with no flow or Compose copy, and reset
     * leaves it untouched, so it changes only through setLoadedItemId.
     */
    private var _loadedItemId: Long? = null
    val loadedItemId: Long? get() = _loadedItemId
    // 收藏状态
    private val _isFavorited = MutableStateFlow(false)
    val isFavorited: StateFlow<Boolean> = _isFavorited.asStateFlow()
    
    // 是否显示交换选择底部栏
    private val _showExchangeSheet = MutableStateFlow(false)
    val showExchangeSheet: StateFlow<Boolean> = _showExchangeSheet.asStateFlow()
    
    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    // 当前物品详情
    private val _itemDetail = MutableStateFlow<ItemDetail?>(null)
    val itemDetail: StateFlow<ItemDetail?> = _itemDetail.asStateFlow()

    // 供 Compose 读取的状态副本
    private val itemComposeState = mutableStateOf<Item?>(null)
    private val isFavoritedComposeState = mutableStateOf(false)
    private val showExchangeSheetComposeState = mutableStateOf(false)
    private val isLoadingComposeState = mutableStateOf(false)
    private val itemDetailComposeState = mutableStateOf<ItemDetail?>(null)
    
    /**
     * Writes the flow and its Compose copy together so the two readers stay equal.
     */
    fun setFavorited(favorited: Boolean) {
        _isFavorited.value = favorited
        isFavoritedComposeState.value = favorited
    }
    
    /**
     * Reads the flow value and goes through setFavorited, so both copies flip, e.g. false becomes
     * true in each.
     */
    fun toggleFavorite() {
        setFavorited(!_isFavorited.value)
    }
    
    fun showExchangeSelectionSheet() {
        _showExchangeSheet.value = true
        showExchangeSheetComposeState.value = true
    }
    
    fun hideExchangeSelectionSheet() {
        _showExchangeSheet.value = false
        showExchangeSheetComposeState.value = false
    }
    
    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
        isLoadingComposeState.value = loading
    }
    
    fun setItemDetail(detail: ItemDetail?) {
        _itemDetail.value = detail
        itemDetailComposeState.value = detail
    }

    fun setLoadedItemId(itemId: Long?) {
        _loadedItemId = itemId
    }

    /**
     * These getters read Compose snapshot states, so a composable calling them recomposes when the
     * matching setter changes the value.
     */
    fun getItemCompose(): Item? = itemComposeState.value

    fun isFavoritedCompose(): Boolean = isFavoritedComposeState.value

    fun getShowExchangeSheetCompose(): Boolean = showExchangeSheetComposeState.value

    fun isLoadingCompose(): Boolean = isLoadingComposeState.value

    fun getItemDetailCompose(): ItemDetail? = itemDetailComposeState.value
    
    /**
     * Sets every flow and Compose value back to false or null; loadedItemId is not changed here.
     */
    fun reset() {
        _isFavorited.value = false
        _showExchangeSheet.value = false
        _isLoading.value = false
        _itemDetail.value = null

        itemComposeState.value = null
        isFavoritedComposeState.value = false
        showExchangeSheetComposeState.value = false
        isLoadingComposeState.value = false
        itemDetailComposeState.value = null
    }
    
    /**
     * 获取当前收藏状态
     */
    fun getCurrentFavoriteStatus(): Boolean = _isFavorited.value
    
    /**
     * 获取当前sheet状态
     */
    fun getCurrentSheetStatus(): Boolean = _showExchangeSheet.value
    
    /**
     * 获取当前物品详情
     */
    fun getCurrentItemDetail(): ItemDetail? = _itemDetail.value
    
    companion object {
        /**
         * Created on the first getInstance call and returned to every later caller, so all callers
         * share one state.
         */
        private var INSTANCE: BoxDetailViewModel? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): BoxDetailViewModel {
            return INSTANCE ?: BoxDetailViewModel().also {
                INSTANCE = it
            }
        }
    }
}
