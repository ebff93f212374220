/*
 * Caches one chat session in memory: its identity, conversation id, message list, server-loaded
 * flag, scroll position, upload token and a pending image URI. Identity, conversation id, messages
 * and the loaded flag are mirrored into Compose states read by the *Compose getters, and the
 * public setters of those four write both copies. Calling ensureSession when a chat opens decides
 * whether cached data is kept: a different ChatSessionInfo replaces the identity and clears the
 * per-session data. One shared instance comes from getInstance, and resetAll empties it
 * completely.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.mutableStateOf

import cafe.adriel.voyager.core.model.ScreenModel

import com.seldenix.trade.data.model.ChatMessage

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 聊天页面的共享ViewModel，用于跨导航项缓存聊天消息
 */
class ChatViewModel : ScreenModel {

    /**
     * Session identity that ensureSession compares against; null before the first call and after
     * resetAll.
     */
    private val _sessionInfo = MutableStateFlow<ChatSessionInfo?>(null)
    val sessionInfo: StateFlow<ChatSessionInfo?> = _sessionInfo.asStateFlow()

    private val _conversationId = MutableStateFlow<String?>(null)
    val conversationId: StateFlow<String?> = _conversationId.asStateFlow()

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    /**
     * Becomes true only through markLoaded and returns to false whenever session data is reset;
     * read through hasLoadedMessages.
     */
    private val _hasLoadedFromServer = MutableStateFlow(false)
    val hasLoadedFromServer: StateFlow<Boolean> = _hasLoadedFromServer.asStateFlow()

    /**
     * Has no Compose copy; changed only by updateScrollPosition and set back to index 0, offset 0
     * with the session data.
     */
    private val _scrollPosition = MutableStateFlow(ChatScrollPosition())
    val scrollPosition: StateFlow<ChatScrollPosition> = _scrollPosition.asStateFlow()

    /**
     * Survives a session change, since resetSessionData leaves it alone; only setUploadToken,
     * clearUploadToken or resetAll changes it.
     */
    private val _uploadToken = MutableStateFlow<String?>(null)
    val uploadToken: StateFlow<String?> = _uploadToken.asStateFlow()

    private val _pendingImageUri = MutableStateFlow<String?>(null)
    val pendingImageUri: StateFlow<String?> = _pendingImageUri.asStateFlow()

    /**
     * Compose copies of four flows, written by the private setters below whenever the matching
     * flow changes.
     */
    private val conversationIdComposeState = mutableStateOf<String?>(null)
    private val messagesComposeState = mutableStateOf<List<ChatMessage>>(emptyList())
    private val sessionInfoComposeState = mutableStateOf<ChatSessionInfo?>(null)
    private val hasLoadedComposeState = mutableStateOf(false)

    private fun setConversationIdCompose(value: String?) {
        conversationIdComposeState.value = value
    }

    private fun setMessagesCompose(value: List<ChatMessage>) {
        messagesComposeState.value = value
    }

    private fun setSessionInfoCompose(value: ChatSessionInfo?) {
        sessionInfoComposeState.value = value
    }

    private fun setHasLoadedCompose(value: Boolean) {
        hasLoadedComposeState.value = value
    }

    fun getConversationIdCompose(): String? = conversationIdComposeState.value

    fun getMessagesCompose(): List<ChatMessage> = messagesComposeState.value

    fun getSessionInfoCompose(): ChatSessionInfo? = sessionInfoComposeState.value

    fun getHasLoadedCompose(): Boolean = hasLoadedComposeState.value

    /**
     * 确保会话信息以正确的数据初始化
     */
    fun ensureSession(info: ChatSessionInfo): Boolean {
        // Data class equality compares all six fields, so the same itemId with a different
        // addressId, e.g. null versus 5, still counts as a new session and wipes the cached
        // messages; the return value is true exactly when that reset happened.
        val shouldReset = _sessionInfo.value != info
        if (shouldReset) {
            _sessionInfo.value = info
            setSessionInfoCompose(info)
            resetSessionData()
        }
        return shouldReset
    }

    fun setConversationId(id: String?) {
        _conversationId.value = id
        setConversationIdCompose(id)
    }

    fun setMessages(newMessages: List<ChatMessage>) {
        _messages.value = newMessages
        setMessagesCompose(newMessages)
    }

    /**
     * The transform receives the current list and its result replaces both copies, e.g. appending
     * one message turns a list of 3 into 4 in the flow and the Compose state.
     */
    fun updateMessages(transform: (List<ChatMessage>) -> List<ChatMessage>) {
        val newList = transform(_messages.value)
        _messages.value = newList
        setMessagesCompose(newList)
    }

    fun markLoaded() {
        _hasLoadedFromServer.value = true
        setHasLoadedCompose(true)
    }

    /**
     * Wraps the pair in a ChatScrollPosition and stores it only when it differs from the saved
     * one.
     */
    fun updateScrollPosition(index: Int, offset: Int) {
        val position = ChatScrollPosition(index = index, offset = offset)
        if (_scrollPosition.value != position) {
            _scrollPosition.value = position
        }
    }

    fun hasLoadedMessages(): Boolean = _hasLoadedFromServer.value

    fun currentConversationId(): String? = _conversationId.value

    fun currentSessionInfo(): ChatSessionInfo? = _sessionInfo.value

    fun getCurrentMessages(): List<ChatMessage> = _messages.value

    fun currentUploadToken(): String? = _uploadToken.value

    fun setUploadToken(token: String?) {
        _uploadToken.value = token
    }

    fun clearUploadToken() {
        _uploadToken.value = null
    }

    fun setPendingImageUri(uri: String?) {
        _pendingImageUri.value = uri
    }

    fun currentPendingImageUri(): String? = _pendingImageUri.value

    fun currentScrollPosition(): ChatScrollPosition = _scrollPosition.value

    /**
     * Clears conversation id, messages, loaded flag, scroll position and pending image, plus the
     * Compose copies of the first three; session info and upload token are kept.
     */
    private fun resetSessionData() {
        _conversationId.value = null
        _messages.value = emptyList()
        _hasLoadedFromServer.value = false
        _scrollPosition.value = ChatScrollPosition()
        _pendingImageUri.value = null
        setConversationIdCompose(null)
        setMessagesCompose(emptyList())
        setHasLoadedCompose(false)
    }

    /**
     * 完全清除内存中的聊天状态
     */
    fun resetAll() {
        // Beyond the per-session data this also drops the session identity, its Compose copy and
        // the upload token, leaving the instance as if newly created.
        _sessionInfo.value = null
        resetSessionData()
        setSessionInfoCompose(null)
        _uploadToken.value = null
        _pendingImageUri.value = null
    }

    /**
     * Lazily created on the first getInstance call and returned to all later callers, so chat
     * state persists across navigation until resetAll.
     */
    companion object {
        private var INSTANCE: ChatViewModel? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): ChatViewModel {
            return INSTANCE ?: ChatViewModel().also {
                INSTANCE = it
            }
        }
    }
}
