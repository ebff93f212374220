package com.seldenix.trade.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.manager.ChatManager
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.ChatMessage
import com.seldenix.trade.data.model.buildChatMessageRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.ImageSourceSelectionSheet
import com.seldenix.trade.ui.viewmodel.ChatSessionInfo
import com.seldenix.trade.ui.viewmodel.ChatViewModel
import io.github.brimera.imagepickerkmp.domain.models.MimeType
import io.github.brimera.imagepickerkmp.presentation.ui.components.GalleryPickerLauncher
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 聊天页：找到或创建会话，加载记录，发送文字和图片；带 exchangeItemId 打开时发出交换请求
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatContent(
    itemId: Int,
    otherUserId: Int,
    otherNickname: String,
    otherAvatar: String,
    exchangeItemId: Int,
    addressId: Long?
) {
    val navigator = LocalNavigator.currentOrThrow
    val viewModel = remember { ChatViewModel.getInstance() }
    val scope = rememberCoroutineScope()
    val sessionInfo = ChatSessionInfo(itemId, otherUserId, otherNickname, otherAvatar, exchangeItemId, addressId)
    // A new session starts empty; coming back to the same one keeps its messages and scroll position.
    val isNewSession = remember(sessionInfo) { viewModel.ensureSession(sessionInfo) }
    val listState = remember(sessionInfo) {
        val position = viewModel.currentScrollPosition()
        LazyListState(position.index, position.offset)
    }
    val messages = viewModel.getMessagesCompose()
    val conversationId = viewModel.getConversationIdCompose()
    var inputText by remember { mutableStateOf("") }
    var chatError by remember { mutableStateOf<String?>(null) }
    var showMenu by remember { mutableStateOf(false) }
    var showImageSourceSheet by remember { mutableStateOf(false) }
    var showGalleryPicker by remember { mutableStateOf(false) }
    val currentMessageId = remember { mutableStateOf<String?>(null) }
    val showAddressSheet = remember { mutableStateOf(false) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val selectedAddressId = remember { mutableStateOf<Long?>(null) }
    val isConfirming = remember { mutableStateOf(false) }
    val exchangeError = remember { mutableStateOf<String?>(null) }
    val addresses = remember { mutableStateOf<List<Address>>(emptyList()) }
    val isLoadingAddresses = remember { mutableStateOf(false) }
    val openProfile = remember(otherUserId) { OpenProfileAction(navigator, otherUserId, otherNickname, otherAvatar) }

    LaunchedEffect(sessionInfo) {
        val convId = viewModel.currentConversationId() ?: run {
            val result = ApiService.buildChat(otherUserId, itemId.toLong())
            val response = result.getOrNull()
            if (response?.success != true || response.data == null) {
                chatError = response?.message ?: result.exceptionOrNull()?.message ?: "创建会话失败"
                return@LaunchedEffect
            }
            response.data.conversationId
        }
        viewModel.setConversationId(convId)
        ChatManager.setCurrentConversation(convId, otherUserId, itemId.toLong())
        MessageLoader(viewModel, listState)(this)
        if (isNewSession && exchangeItemId != 0) {
            ExchangeRequestSender(itemId, exchangeItemId, convId, addressId, viewModel, listState)(this)
        }
    }
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect(ScrollPositionCollector(viewModel))
    }
    DisposableEffect(Unit) {
        onDispose { ChatManager.clearCurrentConversation() }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(otherNickname, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }, content = ChatScreenLambdas.backArrowIcon)
                },
                actions = {
                    KamelImage(
                        resource = asyncPainterResource(otherAvatar),
                        contentDescription = otherNickname,
                        contentScale = ContentScale.Crop,
                        onLoading = ChatScreenLambdas.avatarLoading,
                        onFailure = ChatScreenLambdas.avatarFailure,
                        modifier = Modifier.size(32.dp).clip(CircleShape).clickable(onClick = openProfile)
                    )
                    IconButton(onClick = { showMenu = true }, content = ChatScreenLambdas.moreMenuIcon)
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        DropdownMenuItem(
                            text = { Text("查看对方主页") },
                            onClick = {
                                showMenu = false
                                openProfile()
                            }
                        )
                    }
                }
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { showImageSourceSheet = true },
                    enabled = conversationId != null,
                    content = ChatScreenLambdas.photoIcon
                )
                OutlinedTextField(
                    value = inputText,
                    onValueChange = { inputText = it },
                    placeholder = { Text("输入消息...") },
                    maxLines = 4,
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = {
                        val text = inputText.trim()
                        val convId = viewModel.currentConversationId()
                        if (text.isNotEmpty() && convId != null) {
                            inputText = ""
                            scope.launch { sendChatMessage(convId, text, itemId, viewModel, listState) }
                        }
                    },
                    enabled = inputText.isNotBlank() && conversationId != null,
                    content = ChatScreenLambdas.sendLabel
                )
            }
        }
    ) { padding ->
        BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(padding)) {
            val maxTextWidth = maxWidth * 0.65f
            Column(modifier = Modifier.fillMaxSize()) {
                chatError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp))
                }
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    items(
                        count = messages.size,
                        key = ChatItemKey({ it.messageId }, messages),
                        contentType = ChatItemContentType({ it.type }, messages)
                    ) { index ->
                        ChatListItem(
                            index = index,
                            items = messages,
                            maxTextWidth = maxTextWidth,
                            scope = scope,
                            viewModel = viewModel,
                            navigator = navigator,
                            otherUserId = otherUserId,
                            otherNickname = otherNickname,
                            otherAvatar = otherAvatar,
                            currentMessageId = currentMessageId,
                            showAddressSheet = showAddressSheet
                        )
                    }
                }
            }
        }
    }

    if (showAddressSheet.value) {
        // Accepting an exchange request: pick the address the other side's item is sent to.
        LaunchedEffect(Unit) {
            loadAddressesIfShown({ scope.launch { loadAddresses(isLoadingAddresses, exchangeError, addresses) } }, showAddressSheet)
        }
        val closeSheet = {
            showAddressSheet.value = false
            currentMessageId.value = null
            selectedAddressId.value = null
            exchangeError.value = null
        }
        ModalBottomSheet(onDismissRequest = closeSheet, dragHandle = ChatScreenLambdas.sheetDragHandle) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = closeSheet, content = ChatScreenLambdas.sheetBackIcon)
                    Text("选择收货地址", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                }
                AddressChoiceList(addresses.value, selectedAddressId.value, isLoadingAddresses.value) { id ->
                    selectedAddressId.value = id
                    showConfirmDialog.value = true
                }
                exchangeError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = closeSheet, content = ChatScreenLambdas.cancelLabel)
                }
            }
        }
    }
    if (showConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showConfirmDialog.value = false },
            title = ChatScreenLambdas.acceptExchangeTitle,
            text = { Text("同意后双方物品进入待发货，对方的物品将寄到所选地址。") },
            confirmButton = {
                TextButton(
                    enabled = !isConfirming.value,
                    onClick = {
                        val msgId = currentMessageId.value ?: return@TextButton
                        scope.launch {
                            confirmExchange(
                                msgId, isConfirming, exchangeError, selectedAddressId, viewModel,
                                showConfirmDialog, showAddressSheet, currentMessageId
                            )
                            // A refusal is shown on the sheet.
                            showConfirmDialog.value = false
                        }
                    }
                ) { Text("确认同意") }
            },
            dismissButton = {
                TextButton(onClick = { showConfirmDialog.value = false }, content = ChatScreenLambdas.cancelLabel)
            }
        )
    }
    if (showImageSourceSheet) {
        ImageSourceSelectionSheet(
            onDismiss = { showImageSourceSheet = false },
            onSelectCamera = {
                showImageSourceSheet = false
                navigator.push(CameraPickerScreen { uri ->
                    if (uri.isNotEmpty()) scope.launch { sendImageMessage(uri, itemId, viewModel, listState) }
                })
            },
            onSelectGallery = {
                showImageSourceSheet = false
                showGalleryPicker = true
            }
        )
    }
    if (showGalleryPicker) {
        GalleryPickerLauncher(
            onPhotosSelected = { images ->
                showGalleryPicker = false
                images.firstNotNullOfOrNull { it.uri?.toString()?.takeIf { uri -> uri.isNotEmpty() } }?.let { uri ->
                    scope.launch { sendImageMessage(uri, itemId, viewModel, listState) }
                }
            },
            onError = { showGalleryPicker = false },
            onDismiss = { showGalleryPicker = false },
            allowMultiple = false,
            mimeTypes = listOf(MimeType.IMAGE_JPEG, MimeType.IMAGE_PNG),
            selectionLimit = 1
        )
    }
}

/**
 * Uploads the picked image as the publishing pages do (a token kept for the session, then the
 * upload) and sends its URL as an IMAGE message. The pending URI is cleared either way.
 */
private suspend fun sendImageMessage(uri: String, itemId: Int, viewModel: ChatViewModel, listState: LazyListState) {
    val convId = viewModel.currentConversationId() ?: return
    viewModel.setPendingImageUri(uri)
    try {
        val token = viewModel.currentUploadToken()
            ?: ApiService.getQiniuToken().getOrNull()?.data?.uploadToken?.also { viewModel.setUploadToken(it) }
            ?: return println("获取上传凭证失败")
        ApiService.uploadImageToQiniu(file = uri, token = token)
            .onSuccess { url ->
                sendMessageAndUpdateList(
                    conversationId = convId,
                    content = url,
                    messageType = "IMAGE",
                    itemId = itemId.toString(),
                    offerId = itemId.toString(),
                    onSuccess = { newMessage -> addSentMessageAndScroll(viewModel, listState, newMessage) },
                    onError = { error -> println("发送图片失败: ${error.message}") }
                )
            }
            .onFailure {
                // A token the upload host no longer takes is dropped, so the next image fetches a new one.
                viewModel.clearUploadToken()
                println("图片上传失败: ${it.message}")
            }
    } finally {
        viewModel.setPendingImageUri(null)
    }
}

/**
 * Loads the conversation's history from the server. Messages that failed to send stay in the
 * list until they are retried; the first load scrolls to the newest message.
 */
suspend fun getMsgFromServer(viewModel: ChatViewModel, listState: LazyListState) {
    val conversationId = viewModel.currentConversationId() ?: return
    val firstLoad = !viewModel.hasLoadedMessages()
    ApiService.getChatMessages(conversationId)
        .onSuccess { response ->
            if (response.success && response.data != null) {
                val failed = viewModel.getCurrentMessages().filter { it.status == "FAILED" }
                viewModel.setMessages((response.data.messages + failed).sortedBy { it.timestamp })
                viewModel.markLoaded()
            } else {
                println("加载聊天记录失败: ${response.message}")
            }
        }
        .onFailure { println("加载聊天记录失败: ${it.message}") }
    val loaded = viewModel.getCurrentMessages()
    if (firstLoad && loaded.isNotEmpty()) {
        listState.scrollToItem(loaded.size - 1)
    }
}

/**
 * The message with the same id is replaced; a new one goes to the end.
 */
fun updateOrAddMessage(messages: List<ChatMessage>, message: ChatMessage): List<ChatMessage> =
    if (messages.any { it.messageId == message.messageId }) {
        messages.map { if (it.messageId == message.messageId) message else it }
    } else {
        messages + message
    }

/**
 * Sends one message. The message handed to [onSuccess] is the sent one with the server's id; when
 * sending fails it is handed over marked "FAILED" (so the list shows it with a retry) and
 * [onError] gets the cause.
 */
suspend fun sendMessageAndUpdateList(
    conversationId: String,
    content: String,
    messageType: String,
    itemId: String,
    offerId: String,
    onSuccess: suspend (ChatMessage) -> Unit,
    onError: (Throwable) -> Unit,
    addressId: Long? = null
) {
    val user = TokenManager.getCurrentUser()
    val message = ChatMessage(
        conversationId = conversationId,
        messageId = "",
        content = content,
        type = messageType,
        senderId = user?.id?.toInt(),
        senderName = null,
        senderAvatar = user?.avatarUrl,
        timestamp = System.currentTimeMillis(),
        isFromCurrentUser = true,
        interestId = itemId,
        exchangeItemId = offerId,
        senderAddressId = addressId
    )
    val result = ApiService.sendChatMessage(
        buildChatMessageRequest(conversationId, content, messageType, itemId, offerId, addressId?.toString())
    )
    val response = result.getOrNull()
    if (response?.success == true && response.data != null) {
        onSuccess(message.copy(messageId = response.data.messageId))
    } else {
        onSuccess(message.copy(messageId = "failed_${message.timestamp}", status = "FAILED"))
        onError(result.exceptionOrNull() ?: Exception(response?.message ?: "发送失败"))
    }
}

/** The exchange request's form of [sendMessageAndUpdateList]: the other side's item, my item and my address. */
suspend fun sendMessageAndUpdateList(
    conversationId: String,
    content: String,
    type: String,
    targetItemId: String,
    myItemId: String,
    addressId: Long?,
    onMessageSent: suspend (ChatMessage) -> Unit,
    onError: (Throwable) -> Unit
) = sendMessageAndUpdateList(conversationId, content, type, targetItemId, myItemId, onMessageSent, onError, addressId)

/**
 * Sends a failed message again: it leaves the list and comes back as sent, or failed once more.
 */
fun retryMessageAction(scope: CoroutineScope, message: ChatMessage, viewModel: ChatViewModel): () -> Unit = {
    scope.launch {
        viewModel.updateMessages { list -> list.filter { it.messageId != message.messageId } }
        sendMessageAndUpdateList(
            conversationId = message.conversationId,
            content = message.content,
            messageType = message.type,
            itemId = message.interestId ?: "",
            offerId = message.exchangeItemId ?: "",
            onSuccess = { sent -> viewModel.updateMessages { updateOrAddMessage(it, sent) } },
            onError = { println("重发消息失败: ${it.message}") },
            addressId = message.senderAddressId
        )
    }
}
