/*
 * Keeps the home page's item list, its filters and its paging as Compose snapshot state in one
 * shared instance, and loads items from Repository on a main-thread coroutine scope. Keyword,
 * category and region changes, and clearing all filters, end in refreshItems, which reloads page
 * 0. Scrolling calls checkAndLoadMore, which guards and then asks loadMoreItems for the page held
 * in currentPage. loadItems is the one path to the item endpoints: it builds the request from the
 * current filters, drops a repeat of the last request, and writes items, paging flags and error
 * text when the call returns. Filter changes reload only after initializeIfNeeded has set
 * isInitialized.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf

import com.seldenix.trade.data.repository.Repository

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HomePageViewModel private constructor() {
    companion object {
        private var instance: HomePageViewModel? = null
        fun getInstance(): HomePageViewModel {
            // The first call creates the instance, and later calls return that same one until
            // reset clears it.
            return instance ?: HomePageViewModel().also { 
                instance = it
            }
        }
        fun reset() {
            // After a reset, the next getInstance builds a fresh instance whose state is all
            // defaults.
            instance = null
        }
    }

    /**
     * A plain field, not snapshot state, so setting it does not cause recomposition.
     */
    private var listState: LazyListState? = null

    fun getListState(): LazyListState? {
        return listState
    }

    fun setListState(state: LazyListState?) {
        listState = state
    }
    /**
     * Each backing value is a mutableStateOf, so composables that read the public getters
     * recompose when it changes.
     */
    private val _items = mutableStateOf<List<com.seldenix.trade.data.model.Item>>(emptyList())
    val items: List<com.seldenix.trade.data.model.Item> get() = _items.value

    private val _categories = mutableStateOf<List<com.seldenix.trade.data.model.Category>>(emptyList())
    val categories: List<com.seldenix.trade.data.model.Category> get() = _categories.value

    private val _isLoading = mutableStateOf(false)
    val isLoading: Boolean get() = _isLoading.value

    /**
     * Holds the last request sent. loadItems compares a new request with it to drop a repeated
     * load-more.
     */
    private val _request = mutableStateOf(com.seldenix.trade.data.model.ItemListRequest())
    val request: com.seldenix.trade.data.model.ItemListRequest get() = _request.value

    private val _isLoadingMore = mutableStateOf(false)

    private val _errorMessage = mutableStateOf("")
    val isLoadingMore: Boolean get() = _isLoadingMore.value
    val errorMessage: String get() = _errorMessage.value

    /**
     * Holds the next page to fetch, not the last one loaded: after page 0 succeeds it is 1.
     */
    private val _currentPage = mutableStateOf(0)
    val currentPage: Int get() = _currentPage.value

    /**
     * Starts false, so loadMoreItems does nothing until a first page result sets it.
     */
    private val _hasMore = mutableStateOf(false)
    val hasMore: Boolean get() = _hasMore.value

    private val _isInitialized = mutableStateOf(false)
    val isInitialized: Boolean get() = _isInitialized.value

    private val _searchKeyword = mutableStateOf("")
    val searchKeyword: String get() = _searchKeyword.value

    private val _selectedCategoryId = mutableStateOf<String?>(null)
    val selectedCategoryId: String? get() = _selectedCategoryId.value

    private val _selectedRegion = mutableStateOf<String?>(null)
    val selectedRegion: String? get() = _selectedRegion.value

    private val _showDeposit = mutableStateOf(true)
    val showDeposit: Boolean get() = _showDeposit.value

    // Item count at the last load-more trigger, so the same list size does not trigger twice
    private var lastLoadedSize = 0
    /**
     * With SupervisorJob, a failing child coroutine does not cancel the others. With
     * Dispatchers.Main, the state writes happen on the main thread.
     */
    private val viewModelScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main)
    private var searchDebounceJob: kotlinx.coroutines.Job? = null

    fun updateItems(newItems: List<com.seldenix.trade.data.model.Item>) { _items.value = newItems }
    fun updateCategories(newCategories: List<com.seldenix.trade.data.model.Category>) { _categories.value = newCategories }
    fun updateIsLoading(value: Boolean) { _isLoading.value = value }
    fun updateRequest(value: com.seldenix.trade.data.model.ItemListRequest) { _request.value = value }
    fun updateIsLoadingMore(value: Boolean) { _isLoadingMore.value = value }
    fun updateErrorMessage(value: String) { _errorMessage.value = value }
    fun updateCurrentPage(value: Int) { _currentPage.value = value }
    fun updateHasMore(value: Boolean) { _hasMore.value = value }
    fun updateIsInitialized(value: Boolean) { _isInitialized.value = value }
    /**
     * Routed through the change handlers so that the keyword is debounced and a category change
     * reloads.
     */
    fun updateSearchKeyword(value: String) { onSearchKeywordChanged(value) }
    fun updateSelectedCategory(value: String?) { onCategoryChanged(value) }
    /**
     * Unlike the keyword, a region change reloads at once, with no debounce.
     */
    fun updateSelectedRegion(value: String?) { 
        println("updateSelectedRegion"+value)
        _selectedRegion.value = value
        if (_isInitialized.value) {
            refreshItems()
        }
    }
    fun updateShowDeposit(value: Boolean) { _showDeposit.value = value }

    /**
     * Loads page 0 only when no items are held yet. The flag is set right away, before the
     * launched load finishes.
     */
    fun initializeIfNeeded() {
        if (!_isInitialized.value) {
            if (_items.value.isEmpty()) {
                loadItems(page = 0, isRefresh = true)
            }
            _isInitialized.value = true
        }
    }

    fun refreshItems() {
        // Reset so that checkAndLoadMore can fire again, even if the new list ends up the same
        // size as the old one.
        lastLoadedSize = 0
        loadItems(page = 0, isRefresh = true)
    }

    fun loadMoreItems() {
        // Asks for the page in currentPage, which is already the next page to fetch.
        if (!_isLoadingMore.value && !_isLoading.value && _hasMore.value) {
            loadItems(page = _currentPage.value, isRefresh = false)
        }
    }

    // Loads the next page once the visible index comes within 3 items of the end
    fun checkAndLoadMore(lastVisibleItemIndex: Int) {
        val totalDataSize = _items.value.size
        // With 20 items this fires once the last visible index reaches 17. It fires once per list
        // size until the list grows, or a refresh or a failed load resets it.
        if (lastVisibleItemIndex >= 0 && totalDataSize > 0 && lastVisibleItemIndex >= totalDataSize - 3 && !_isLoadingMore.value && !_isLoading.value && _hasMore.value && lastLoadedSize != totalDataSize) {
            println("触发加载更多，当前页: ${_currentPage.value}, 总数据: $totalDataSize")
            lastLoadedSize = totalDataSize
            loadMoreItems()
        }
    }

    /**
     * The keyword is stored even before initialization, but only an initialized model reloads.
     * Cancelling the earlier job means that when "a" then "ab" are typed within a second, only the
     * job for "ab" runs.
     */
    fun onSearchKeywordChanged(keyword: String) {
        _searchKeyword.value = keyword
        searchDebounceJob?.cancel()
        if (_isInitialized.value) {
            // Debounce: reload only if the keyword is unchanged after one second
            searchDebounceJob = viewModelScope.launch {
                kotlinx.coroutines.delay(1000)
                if (!isActive) return@launch
                // A second guard: the reload runs only if the keyword this job was started with is
                // still the current one.
                if (_searchKeyword.value == keyword) {
                    println("关键字搜索防抖触发 - 重新加载物品列表 - 关键词: $keyword")
                    refreshItems()
                }
            }
        }
    }

    fun onCategoryChanged(categoryId: String?) {
        _selectedCategoryId.value = categoryId
        if (_isInitialized.value) {
            refreshItems()
        }
    }

    fun clearAllFilters() {
        // Cancelled first so that a pending search cannot reload after the filters are cleared.
        searchDebounceJob?.cancel()
        lastLoadedSize = 0
        _searchKeyword.value = ""
        _selectedCategoryId.value = null
        _selectedRegion.value = null
        if (_isInitialized.value) {
            refreshItems()
        }
    }

    fun loadCategories() {
        // Fetched only while the list is empty. A failure leaves it empty, so a later call tries
        // again.
        if (_categories.value.isEmpty()) {
            viewModelScope.launch {
                val result = Repository.getCategories()
                result.onSuccess { categories ->
                    _categories.value = categories
                }
                result.onFailure { error ->
                }
            }
        }
    }

    private fun loadItems(page: Int, isRefresh: Boolean) {
        // Returns at once while a refresh or a load-more is in progress, so two loads do not
        // overlap.
        if (_isLoading.value || _isLoadingMore.value) {
            return
        }
        viewModelScope.launch {
            val newRequest = com.seldenix.trade.data.model.ItemListRequest(
                page = page,
                pageSize = 20,
                categoryId = _selectedCategoryId.value,
                region = _selectedRegion.value,
                keyword = _searchKeyword.value.ifEmpty { null }
            )
            // A refresh is always sent. A load-more identical to the last request, such as the
            // same page twice, is dropped. After a failure, the stored page of -1 makes the same
            // request differ, so it is sent again.
            if (_request.value != newRequest || isRefresh) {
                _request.value = newRequest
            } else if (_request.value == newRequest && !isRefresh) {
                println("请求参数未改变 - 页数: $page")
                return@launch
            }
            if (isRefresh) {
                println("刷新物品列表 - 页数: $page")
                _isLoading.value = true
                // The page is reset at the start of a refresh, before the call returns.
                _currentPage.value = 0
            } else {
                _isLoadingMore.value = true
                println("加载更多物品列表 - 页数: $page")
            }
            _errorMessage.value = ""
            try {
                println("请求物品列表 - 页数: $page, 关键词: ${_searchKeyword.value}, 分类: ${_selectedCategoryId.value}, 地区: ${_selectedRegion.value}")
                // The BLIND_BOX category is read from a separate endpoint with the same request.
                val result = if(_selectedCategoryId.value == "BLIND_BOX"){
                    println("加载盲盒物品列表")
                    Repository.getBoxItemList(newRequest)
                } else {
                    Repository.getItemList(newRequest)
                }
                // Once the scope is cancelled, the coroutine returns without writing any state.
                if (!isActive) return@launch
                if (result.isSuccess) {
                    val listData = result.getOrNull()
                    val itemList = listData?.items ?: emptyList()
                    println("API响应 - 页数: ${listData?.page}, 总页数: ${listData?.totalPages}, 总数据: ${listData?.total}, 当前页数据量: ${itemList.size}")
                    if (!isActive) return@launch
                    if (isRefresh) {
                        // A refresh replaces the list, and a load-more appends the new page to it.
                        _items.value = itemList
                    } else {
                        _items.value = _items.value + itemList
                    }
                    if (listData != null) {
                        // Pages count from zero: with totalPages 3, page 0 gives 0 < 2, so more
                        // remain, and page 2 gives 2 < 2, so paging ends.
                        val hasMoreValue = listData.page < listData.totalPages - 1
                        _hasMore.value = hasMoreValue
                        // The next page comes from the page that was requested, not from the page
                        // the server reported.
                        _currentPage.value = page + 1
                        println("分页状态 - 当前页: ${listData.page}, 总页数: ${listData.totalPages}, 还有更多: $hasMoreValue, 下一页: ${page + 1}")
                    } else {
                        // A success with no data ends paging, and the list is left as already set.
                        _hasMore.value = false
                    }
                } else {
                    if (!isActive) return@launch
                    // Falls back to a fixed message when the failure carries no message text.
                    _errorMessage.value = result.exceptionOrNull()?.message ?: "加载失败"
                }
            } catch (e: Exception) {
                if (!isActive) return@launch
                _errorMessage.value = e.message ?: "加载失败"
            } finally {
                // Both flags are cleared only while the scope is active, whether the load
                // succeeded or failed.
                if (isActive) {
                    _isLoading.value = false
                    _isLoadingMore.value = false
                    // A failed page is not kept as the last request, and the list end may trigger
                    // again, so scrolling asks for it once more.
                    if (_errorMessage.value.isNotEmpty()) {
                        _request.value = newRequest.copy(page = -1)
                        lastLoadedSize = 0
                    }
                }
            }
        }
    }
}
