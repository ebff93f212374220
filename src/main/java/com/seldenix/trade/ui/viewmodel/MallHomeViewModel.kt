/*
 * Keeps the mall home screen's product list, loading flag, error text and grid scroll position as
 * Compose state in one shared instance from getInstance, so this data outlives any single screen.
 * initializeIfNeeded starts the first load once, and refreshProducts forces a reload. loadProducts
 * fetches through ApiService on a main-thread coroutine and writes either the items or an error
 * message back to the observed fields.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MallHomeViewModel private constructor() {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later loads can still
     * run.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 商品列表数据
    var products by mutableStateOf<List<MallProduct>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set

    // 保持 LazyGridState 的滚动位置
    private val _gridState = LazyGridState(0, 0)
    val gridState: LazyGridState get() = _gridState

    // 标记是否已初始化
    private var isInitialized = false

    // 首次加载（如果还没加载过）
    fun initializeIfNeeded() {
        if (!isInitialized) {
            // The flag is set even when the load is skipped, so later calls never load again.
            isInitialized = true
            // 如果列表已经有数据，不再重复加载
            if (products.isEmpty() && errorMessage == null) {
                loadProducts()
            }
        }
    }

    fun loadProducts(forceRefresh: Boolean = false) {
        // 如果不是强制刷新且已有数据，直接返回
        if (!forceRefresh && products.isNotEmpty()) {
            return
        }

        viewModelScope.launch {
            // 首次加载或强制刷新时显示 loading
            if (products.isEmpty() || forceRefresh) {
                isLoading = true
            }
            errorMessage = null
            
            val result = ApiService.getMallProducts()
            result.onSuccess { response ->
                if (response.success && response.data != null) {
                    val items = response.data.items
                    // 只在内容有变化时更新
                    if (items != products) {
                        products = items
                    }
                } else {
                    errorMessage = response.message
                }
            }
            result.onFailure { exception ->
                errorMessage = exception.message
            }
            
            // Reached after both success and failure, so the spinner always stops.
            isLoading = false
        }
    }

    // 强制刷新（用于下拉刷新）
    fun refreshProducts() {
        loadProducts(forceRefresh = true)
    }

    companion object {
        private var instance: MallHomeViewModel? = null
        
        fun getInstance(): MallHomeViewModel {
            // The first call creates the instance, and every later call returns that same one.
            return instance ?: MallHomeViewModel().also { instance = it }
        }
    }
}
