/*
 * Shows the message tab: an optional blind-box exchange summary row, then the conversation list
 * from the shared MessageViewModel. Tapping a row opens a chat, and deleting one goes through a
 * confirm dialog. MessagePage collects the view model's flows as state and starts the first load
 * once from a LaunchedEffect. The list then chooses its loading, empty or error content from
 * isLoading, error, the list size and the local initialLoadDone flag. The row content receives the
 * conversationToDelete state, and a non-null value in it is what opens the delete dialog;
 * formatConversationTime turns a row's epoch-millis timestamp into a short label.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.ConversionMessage
import com.seldenix.trade.ui.components.MessageTabHeader
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.MessageViewModel
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * 消息页：会话列表，删除会话
 */
@Composable
fun MessagePage() {
    // currentOrThrow fails at once if no Voyager navigator is provided above this composable, so
    // the page must be shown inside a Navigator.
    val navigator = LocalNavigator.currentOrThrow
    // remember runs getInstance only on the first composition and reuses that view model on every
    // recomposition after it.
    val viewModel = remember { MessageViewModel.getInstance() }
    val scope = rememberCoroutineScope()
    // Each collectAsState call subscribes to one view-model flow, and every new value it emits
    // recomposes the page.
    val conversations by viewModel.conversations.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val hasBlindBoxData by viewModel.hasBlindBoxData.collectAsState()
    val blindBoxExchanges by viewModel.blindBoxExchanges.collectAsState()
    // Set by MessagePageLoadAction once the first load has returned.
    val initialLoadDone = remember { mutableStateOf(false) }
    // Kept while the login page is on top, so that coming back from it is told apart.
    val loginAsked = rememberSaveable { mutableStateOf(false) }
    // A non-null value here opens the delete dialog for that conversation.
    val conversationToDelete = remember { mutableStateOf<ConversionMessage?>(null) }
    // While true, the dialog's confirm button is disabled, so a second tap cannot start another
    // delete.
    val isDeleting = remember { mutableStateOf(false) }
    // After a failed delete this text replaces the other user's name in the dialog body;
    // dismissing the dialog clears it.
    val deleteError = remember { mutableStateOf<String?>(null) }

    // The Unit key makes the load start only once, when the page enters composition, and never
    // again on recomposition. The effect's scope is passed as `this`, so the load is cancelled if
    // the page leaves composition.
    LaunchedEffect(Unit) {
        MessagePageLoadAction(viewModel, navigator, initialLoadDone, loginAsked)(this)
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        MessageTabHeader()
        // The count in the row comes from blindBoxExchanges, a separate flow from the flag that
        // decides whether the row is shown.
        if (hasBlindBoxData) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navigator.push(BoxMessageListScreen()) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(MaterialTheme.colorScheme.primary)
                ) {
                    // The badge draws white text, so the primary-coloured rounded Box around it is
                    // what keeps the text readable.
                    MessageScreenLambdas.blindBoxMessageBadge()
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) lets the label take the free width, which pushes the chevron to the
                // row's end.
                Text(
                    text = "${blindBoxExchanges.size} 条盲盒互换记录",
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.weight(1f)
                )
                DrawableIcons.ChevronRight(tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // As the last child of the Column, the list fills the height left after the header and the
        // optional blind-box row.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // The error block is a list item of its own. Any conversations already loaded still
            // appear below it.
            if (error != null) {
                item {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // error is a delegated property, so it cannot be smart-cast after the null
                        // check, and the elvis operator is needed.
                        Text(error ?: "", color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(8.dp))
                        // Retry runs refreshConversations in the composition's coroutine scope, so
                        // it is cancelled if the page is disposed.
                        Button(
                            onClick = { scope.launch { viewModel.refreshConversations() } },
                            content = MessageScreenLambdas.retryLabel
                        )
                    }
                }
            }
            // The spinner appears only while loading with no rows, so a refresh keeps existing
            // rows on screen. The empty view also needs initialLoadDone, so it does not flash
            // before the first result, and no error, so it never sits under the error block.
            if (isLoading && conversations.isEmpty()) {
                item(content = MessageScreenLambdas.loadingItem)
            } else if (conversations.isEmpty() && initialLoadDone.value && error == null) {
                item(content = MessageScreenLambdas.emptyConversationItem)
            }
            // Keys are built from conversationId, so each row keeps its state when the list
            // shifts. Lazy-list keys must be unique, so two conversations with the same id would
            // break the list.
            items(
                count = conversations.size,
                key = ConversationItemKey({ it.conversationId }, conversations),
                contentType = ConversationItemContentType({ "conversation" }, conversations)
            ) { index ->
                ConversationListItemContent(
                    items = conversations,
                    onConversationClick = { conversation ->
                        navigator.push(
                            ChatScreen(
                                itemId = conversation.itemId.toInt(),
                                otherUserId = conversation.otherUserId,
                                otherNickname = conversation.otherUserName,
                                otherAvatar = conversation.otherUserAvatar
                            )
                        )
                    },
                    conversationToDelete = conversationToDelete
                )(this, index)
            }
        }
    }

    // let captures the conversation once, so the dialog body and the delete call both use the same
    // one. Both dismiss paths also clear deleteError, so the next dialog opens with the name
    // rather than an old error.
    conversationToDelete.value?.let { conversation ->
        AlertDialog(
            onDismissRequest = {
                conversationToDelete.value = null
                deleteError.value = null
            },
            title = MessageScreenLambdas.deleteConversationTitle,
            text = {
                Text(deleteError.value ?: conversation.otherUserName)
            },
            confirmButton = {
                TextButton(
                    enabled = !isDeleting.value,
                    onClick = {
                        scope.launch {
                            // The action gets the isDeleting and deleteError states to update. Its
                            // onSuccess clears conversationToDelete, which closes the dialog; on
                            // failure the dialog stays open.
                            DeleteConversationAction(
                                onDelete = { viewModel.deleteConversation(conversation.conversationId) },
                                isDeleting = isDeleting,
                                errorMessage = deleteError,
                                onSuccess = { conversationToDelete.value = null }
                            )(this)
                        }
                    },
                    content = MessageScreenLambdas.confirmLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        conversationToDelete.value = null
                        deleteError.value = null
                    },
                    content = MessageScreenLambdas.cancelLabel
                )
            }
        )
    }
}

/**
 * 会话列表项：对方头像、昵称、最后一条消息和时间
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConversationItem(
    conversation: ConversionMessage,
    onClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onLongPress: () -> Unit
) {
    // combinedClickable separates a tap (open) from a long press. The delete IconButton at the end
    // handles its own clicks.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick, onLongClick = onLongPress)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clipping to CircleShape before the background and content makes both the fill and the
        // cropped avatar round.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // A blank avatar URL skips the network image and shows the person icon on the
            // container colour instead.
            if (conversation.otherUserAvatar.isNotBlank()) {
                KamelImage(
                    resource = asyncPainterResource(conversation.otherUserAvatar),
                    contentDescription = conversation.otherUserName,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                DrawableIcons.Person(tint = MaterialTheme.colorScheme.onPrimaryContainer)
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) on the name lets the time label keep its natural width, so a long
                // name is cut off with an ellipsis.
                Text(
                    text = conversation.otherUserName,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                // A timestamp of zero or below gives an empty label here.
                Text(
                    text = formatConversationTime(conversation.lastMessageTime),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.height(4.dp))
            // Messages the user sent get the "我: " prefix. Content of any length is kept to one
            // ellipsised line.
            Text(
                text = if (conversation.isLastMessageFromMe) "我: ${conversation.lastMessageContent}" else conversation.lastMessageContent,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The close icon only calls onDeleteClick. Whether a confirmation follows depends on the
        // caller.
        IconButton(onClick = onDeleteClick) {
            DrawableIcons.Close(size = 18.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * 空会话提示
 */
@Composable
fun EmptyConversationView() {
    // spacedBy puts 16dp between the icon, the title and the tip card.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        DrawableIcons.Chat(size = 56.dp, tint = MaterialTheme.colorScheme.outline)
        Text(
            text = "暂无会话",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // The primaryContainer colour here matches tipCardContent, whose text uses
        // onPrimaryContainer.
        Card(
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
            content = MessageScreenLambdas.tipCardContent
        )
    }
}

/** Today's messages show the time, older ones the date. */
private fun formatConversationTime(epochMillis: Long): String {
    // Zero or negative values count as no timestamp and give an empty label rather than a 1970
    // date.
    if (epochMillis <= 0L) return ""
    // Both the message time and now are converted in the same system zone, so "today" means the
    // same local calendar day.
    val zone = TimeZone.currentSystemDefault()
    val time = Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(zone)
    val today = kotlinx.datetime.Clock.System.now().toLocalDateTime(zone).date
    // Today's times have padded hour and minute, so 9:05 gives "09:05". Other days give month and
    // day without padding or year, such as "3-7". The same day in another year therefore looks
    // alike.
    return if (time.date == today) {
        "${time.hour.toString().padStart(2, '0')}:${time.minute.toString().padStart(2, '0')}"
    } else {
        "${time.monthNumber}-${time.dayOfMonth}"
    }
}
