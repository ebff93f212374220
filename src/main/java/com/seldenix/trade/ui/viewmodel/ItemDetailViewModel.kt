/*
 * Holds the item detail screen's state: favorite flag, exchange bottom sheet visibility, loading
 * flag and detail. Each is kept twice, as a StateFlow for collectors and as Compose mutableState
 * for composables. Each state setter writes both copies in the same call so they match, and reset
 * returns them to their defaults. One instance is shared through getInstance, so state survives
 * between visits until reset. loadedItemId records which item the state belongs to, and the
 * getCurrent methods read the flow values synchronously.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.model.ItemDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ItemDetailViewModel : ScreenModel {
    companion object {
        private var INSTANCE: ItemDetailViewModel? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): ItemDetailViewModel {
            return INSTANCE ?: ItemDetailViewModel().also { INSTANCE = it }
        }
    }
    
    // 当前加载的物品ID
    private var _loadedItemId: Long? = null
    /**
     * A plain value, not observable; null means no item has been recorded.
     */
    val loadedItemId: Long? get() = _loadedItemId
    
    // 设置已加载的物品ID
    fun setLoadedItemId(itemId: Long?) {
        _loadedItemId = itemId
    }
    
    // 收藏状态
    private val _isFavorited = MutableStateFlow(false)
    val isFavorited: StateFlow<Boolean> = _isFavorited.asStateFlow()
    
    // 兑换bottomsheet 状态
    private val _showExchangeSheet = MutableStateFlow(false)
    val showExchangeSheet: StateFlow<Boolean> = _showExchangeSheet.asStateFlow()
    
    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    // 当前物品详情
    private val _itemDetail = MutableStateFlow<ItemDetail?>(null)
    val itemDetail: StateFlow<ItemDetail?> = _itemDetail.asStateFlow()
    
    // Compose状态
    var itemCompose by mutableStateOf<Item?>(null)
        private set
    var isFavoritedCompose by mutableStateOf(false)
        private set
    var showExchangeSheetCompose by mutableStateOf(false)
        private set
    var isLoadingCompose by mutableStateOf(false)
        private set
    var itemDetailCompose by mutableStateOf<ItemDetail?>(null)
        private set
    
    // 设置收藏状态
    fun setFavorited(favorited: Boolean) {
        _isFavorited.value = favorited
        isFavoritedCompose = favorited
    }
    
    // 切换收藏状态
    fun toggleFavorite() {
        // Flips the flow's current value, and setFavorited keeps the Compose copy in step.
        setFavorited(!_isFavorited.value)
    }
    
    // 显示兑换选择bottomsheet
    fun showExchangeSelectionSheet() {
        _showExchangeSheet.value = true
        showExchangeSheetCompose = true
    }
    
    // 隐藏兑换选择bottomsheet
    fun hideExchangeSelectionSheet() {
        _showExchangeSheet.value = false
        showExchangeSheetCompose = false
    }
    
    // 设置加载状态
    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
        isLoadingCompose = loading
    }
    
    // 设置物品详情
    fun setItemDetail(detail: ItemDetail?) {
        _itemDetail.value = detail
        itemDetailCompose = detail
    }
    
    // 重置状态
    fun reset() {
        // Clears flows and Compose state together but leaves loadedItemId unchanged; it changes
        // only through setLoadedItemId.
        _isFavorited.value = false
        _showExchangeSheet.value = false
        _isLoading.value = false
        _itemDetail.value = null
        itemCompose = null
        isFavoritedCompose = false
        showExchangeSheetCompose = false
        isLoadingCompose = false
        itemDetailCompose = null
    }
    
    fun getCurrentFavoriteStatus(): Boolean = _isFavorited.value
    
    fun getCurrentSheetStatus(): Boolean = _showExchangeSheet.value
    
    fun getCurrentItemDetail(): ItemDetail? = _itemDetail.value
}
