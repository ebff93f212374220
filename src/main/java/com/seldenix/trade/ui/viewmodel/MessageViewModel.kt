/*
 * Holds the message screen's state as read-only StateFlows: the conversation list with its loading
 * and error flags, and the blind-box exchange records with a flag telling whether any exist.
 * Suspend loaders call ApiService and turn each outcome into new flow values. refreshAll runs the
 * conversation load to completion before starting the exchange load, both in the caller's
 * coroutine. getInstance hands out one shared instance, so the loaded state stays available to
 * every screen that uses it.
 */
package com.seldenix.trade.ui.viewmodel

import cafe.adriel.voyager.core.model.ScreenModel

import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.ApiResponse
import com.seldenix.trade.data.model.ConversionMessage
import com.seldenix.trade.data.model.ExchangeListResp
import com.seldenix.trade.data.service.ApiService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MessageViewModel : ScreenModel {
    
    /**
     * Holds only conversations with a non-blank lastMessageId; deleteConversation also removes
     * entries here without reloading.
     */
    private val _conversations = MutableStateFlow<List<ConversionMessage>>(emptyList())
    val conversations: StateFlow<List<ConversionMessage>> = _conversations.asStateFlow()
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    
    // 盲盒兑换记录状态
    private val _blindBoxExchanges = MutableStateFlow<List<ExchangeListResp>>(emptyList())
    val blindBoxExchanges: StateFlow<List<ExchangeListResp>> = _blindBoxExchanges.asStateFlow()
    
    /**
     * True only after a successful response with a non-empty list; every other outcome, including
     * a logged-out user, sets it to false together with an empty list.
     */
    private val _hasBlindBoxData = MutableStateFlow(false)
    val hasBlindBoxData: StateFlow<Boolean> = _hasBlindBoxData.asStateFlow()
    
    companion object {
        // Created lazily on the first getInstance call and returned unchanged on every later call.
        private var instance: MessageViewModel? = null
        
        fun getInstance(): MessageViewModel {
            if (instance == null) {
                instance = MessageViewModel()
            }
            return instance!!
        }
    }
    
    /**
     * 加载盲盒兑换记录
     */
    suspend fun loadBlindBoxExchanges() {
        // 检查用户是否已登录
        if (!TokenManager.isUserLoggedIn()) {
            // A logged-out user gets the empty state without any network call.
            _blindBoxExchanges.value = emptyList()
            _hasBlindBoxData.value = false
            return
        }
        
        try {
            // 获取盲盒兑换列表
            val result = ApiService.getBlindBoxExchangeList(false)
            // A response counts as data only when success is true and data is non-null and
            // non-empty, so a successful response with an empty list takes the else branch.
            result.onSuccess { response ->
                if (response.success && response.data != null && response.data.isNotEmpty()) {
                    _blindBoxExchanges.value = response.data
                    _hasBlindBoxData.value = true
                } else {
                    // 没有数据或数据为空
                    _blindBoxExchanges.value = emptyList()
                    _hasBlindBoxData.value = false
                }
            }.onFailure { _ ->
                // 设置为空列表，不显示任何数据
                _blindBoxExchanges.value = emptyList()
                _hasBlindBoxData.value = false
            }
        } catch (_: Exception) {
            // Exceptions thrown by the call itself, outside the returned Result, end in the same
            // empty state.
            _blindBoxExchanges.value = emptyList()
            _hasBlindBoxData.value = false
        }
    }
    
    /**
     * 加载会话列表
     */
    suspend fun loadConversations(forceRefresh: Boolean = false) {
        try {
            // 如果不是强制刷新，且已有缓存数据，则不显示loading
            val shouldShowLoading = _conversations.value.isEmpty() || forceRefresh
            
            // For example, the first load starts with an empty list and shows the spinner, while a
            // later non-forced load with cached items refreshes silently.
            if (shouldShowLoading) {
                _isLoading.value = true
            }
            // Clears the previous error before the request, so a failure message from an earlier
            // call is not left showing.
            _error.value = null
            
            val result = ApiService.getConversationList()
            
            result.onSuccess { response: ApiResponse<List<ConversionMessage>> ->
                println("获取会话列表成功: $response")
                // Null data is treated as an empty list, and conversations with a blank
                // lastMessageId are dropped.
                val filteredData = (response.data ?: emptyList()).filter { conversation ->
                    conversation.lastMessageId.isNotBlank()
                }
                
                // 只有当数据有变化时才更新
                if (filteredData != _conversations.value) {
                    // List equality compares elements, so refetching identical data skips this
                    // assignment.
                    _conversations.value = filteredData
                }
            }.onFailure { exception: Throwable ->
                _error.value = exception.message ?: "Failed to load conversations"
                // 如果是token无效，清除登录信息
                if (_error.value?.contains("token无效") == true) {
                    // Stored login info is cleared only when the failure message contains the
                    // token marker text.
                    TokenManager.clearLoginInfo()
                }
            }
            
        } finally {
            // Runs on success, failure or exception, and also when the spinner was never shown.
            _isLoading.value = false
        }
    }
    
    /**
     * 刷新会话列表
     */
    suspend fun refreshConversations() {
        loadConversations(forceRefresh = true)
    }
    
    /**
     * 同时刷新所有数据（会话列表和盲盒兑换记录）
     */
    suspend fun refreshAll() {
        loadConversations(forceRefresh = true)
        loadBlindBoxExchanges()
    }
    
    /**
     * 删除会话
     */
    suspend fun deleteConversation(conversationId: String): Result<Unit> {
        return try {
            // fold removes the conversation from the local list only on success; a failure is
            // rewrapped in a new Exception that keeps just the message.
            val result = ApiService.deleteConversation(conversationId)
            
            result.fold(
                onSuccess = {
                    println("删除会话成功: $conversationId")
                    // 从列表中移除已删除的会话
                    _conversations.value = _conversations.value.filter { it.conversationId != conversationId }
                    Result.success(Unit)
                },
                onFailure = { exception ->
                    Result.failure(Exception(exception.message ?: "删除会话失败"))
                }
            )
        } catch (e: Exception) {
            // Exceptions thrown by the call are returned as a failure instead of being propagated.
            Result.failure(e)
        }
    }
    
    /**
     * 清除错误信息
     */
    fun clearError() {
        _error.value = null
    }
    
    override fun onDispose() {
        super.onDispose()
    }
}
