/*
 * Keeps the community post list, with its loading, error and paging state, as Compose snapshot
 * state in one lazily created shared instance. Screens call initializeIfNeeded on first display
 * and refreshCommunityList to reload. Both paths go through loadCommunityList, which calls
 * ApiService.getCommunityList in a main-dispatcher coroutine and writes the result back, so
 * readers of the public delegated properties recompose. listState is a plain field where a screen
 * can keep its LazyListState for as long as the shared instance lives.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import com.seldenix.trade.data.model.Community
import com.seldenix.trade.data.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CommunityViewModel private constructor() {

    companion object {
        private var INSTANCE: CommunityViewModel? = null

        /**
         * Creates the instance on the first call and caches it, so every later call returns the
         * same object and its accumulated state.
         */
        fun getInstance(): CommunityViewModel {
            return INSTANCE ?: CommunityViewModel().also { INSTANCE = it }
        }
    }

    // 社区列表状态
    private val _communityList = mutableStateOf<List<Community>>(emptyList())
    val communityList: List<Community> by _communityList

    // 加载状态
    private val _isLoading = mutableStateOf(false)
    val isLoading: Boolean by _isLoading

    // 错误状态
    private val _error = mutableStateOf<String?>(null)
    val error: String? by _error

    // 初始化标记
    private val _isInitialized = mutableStateOf(false)
    val isInitialized: Boolean by _isInitialized

    // 分页状态
    private val _hasMore = mutableStateOf(false)
    val hasMore: Boolean by _hasMore

    private val _currentPage = mutableStateOf(0)
    val currentPage: Int by _currentPage

    // 滚动状态（使用Compose的LazyListState）
    var listState: LazyListState? = null

    // 协程作用域
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 初始化 - 只在第一次调用时执行
    fun initializeIfNeeded() {
        // The flag is set as soon as loading starts, not when it finishes, so a second call during
        // an in-flight request starts no extra load.
        if (!_isInitialized.value) {
            // 只有在数据为空时才加载
            if (_communityList.value.isEmpty()) {
                loadCommunityList()
            }
            _isInitialized.value = true
        }
    }

    // 强制刷新
    fun refreshCommunityList() {
        // The page resets to 0 first, but on success it is overwritten from the response's page.
        _currentPage.value = 0
        loadCommunityList(true)
    }

    // 清除错误
    fun clearError() {
        _error.value = null
    }

    // 加载社区列表
    private fun loadCommunityList(forceRefresh: Boolean = false) {
        // 只有在首次加载或强制刷新时才显示loading状态
        if (_communityList.value.isEmpty() || forceRefresh) {
            // A forced refresh shows loading even over existing data; otherwise reloading a
            // non-empty list happens without a spinner.
            _isLoading.value = true
        }
        _error.value = null

        // The scope combines Dispatchers.Main, so state writes run on the main thread, with a
        // SupervisorJob, so one failed load does not cancel the scope for later loads.
        viewModelScope.launch {
            try {
                val result = ApiService.getCommunityList()

                // If the coroutine was cancelled while the request ran, no state is written.
                if (!isActive) return@launch  // 检查协程是否仍然活跃

                result.onSuccess { response ->
                    if (isActive) {  // 再次检查协程状态
                        println("获取社区列表成功: $response")
                        if (response.success && response.data != null) {
                            val newPosts = response.data.posts

                            // 避免不必要的状态变更
                            if (newPosts != _communityList.value) {
                                _communityList.value = newPosts
                            }

                            // Pages are zero-based. For example, page 0 of totalPages 3 gives
                            // currentPage 1 and hasMore true (0 < 2), while page 2 gives hasMore
                            // false.
                            _currentPage.value = response.data.page + 1
                            _hasMore.value = response.data.page < response.data.totalPages - 1
                        } else {
                            // An unsuccessful response keeps the list already shown and only sets
                            // the error and stops paging.
                            _error.value = response.message ?: "获取社区列表失败"
                            _hasMore.value = false
                        }
                    }
                }

                result.onFailure { exception ->
                    if (isActive) {  // 再次检查协程状态
                        _error.value = exception.message ?: "获取社区列表失败"
                    }
                }

            } catch (e: Exception) {
                // This catches exceptions thrown by the call itself, separately from a failed
                // Result handled above.
                if (isActive) {  // 再次检查协程状态
                    _error.value = e.message ?: "获取社区列表失败"
                }
            } finally {
                if (isActive) {  // 再次检查协程状态
                    // Runs after success, failure or exception alike, so loading is cleared in
                    // every outcome.
                    _isLoading.value = false
                }
            }
        }
    }

}
