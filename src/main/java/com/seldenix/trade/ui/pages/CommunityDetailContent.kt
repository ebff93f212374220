/*
 * Lays out the detail page of a shared exchange: a top bar and a scrolling list.
 * CommunityDetailTopBar pushes its 56 dp content area down by the status-bar inset it is given.
 * CommunityDetailContent builds the list in a fixed order: the author row, the feedback text, an
 * optional photo, the item given out, the item received, and a trailing spacer item. Optional
 * pieces are skipped when their data is absent. Each item card reports its id through onItemClick,
 * so navigation stays with the caller.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.CommunityDetail
import com.seldenix.trade.data.model.CommunityExchangeItem
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/** The detail page's bar: back and the title, below the status bar. */
@Composable
fun CommunityDetailTopBar(onBackClick: () -> Unit, statusBarTop: Dp) {
    // The background comes before the top padding, so it also covers the status-bar strip, and the
    // 56 dp height applies inside the padding; with statusBarTop at 24 dp the bar is 80 dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(top = statusBarTop)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick, content = arrowBackIcon)
        Text("交换分享", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    }
}

/** One shared exchange: the user and feedback, what came in, and both items, each opening its page. */
@Composable
fun CommunityDetailContent(communityDetail: CommunityDetail, onItemClick: (Long) -> Unit) {
    // The 16 dp content padding surrounds the whole list, and 12 dp separates every pair of items,
    // including the trailing spacer item.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar gets a circle clip and a primaryContainer fill, so the fill shows
                // while the image loads or if it fails.
                KamelImage(
                    resource = asyncPainterResource(data = getImageUrl(communityDetail.userAvatar, 96, 96)),
                    contentDescription = "用户头像",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer)
                )
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(communityDetail.userNickname, fontWeight = FontWeight.SemiBold)
                    Text(communityDetail.createdAt, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        item { Text(communityDetail.feedback, style = MaterialTheme.typography.bodyLarge) }
        // Only the first photo of exchangedItemImage is shown. When the list is empty, no list
        // item is added at all, not an empty box.
        communityDetail.exchangedItemImage.firstOrNull()?.let { image ->
            item {
                // The 200 dp box carries the clip and surfaceVariant background, and the image
                // fills and crops into it.
                Box(Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surfaceVariant)) {
                    KamelImage(
                        resource = asyncPainterResource(data = getImageUrl(image, 720, 400)),
                        contentDescription = "换到的物品",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
        // The given-out item is listed before the received one, and either card is left out when
        // its item is null.
        communityDetail.userItem?.let { item { CommunityExchangeItemCard("换出", it, onItemClick) } }
        communityDetail.exchangedItem?.let { item { CommunityExchangeItemCard("换到", it, onItemClick) } }
        item(content = CommunityDetailScreenLambdas.bottomSpacerItem)
    }
}

@Composable
private fun CommunityExchangeItemCard(label: String, exchangeItem: CommunityExchangeItem, onItemClick: (Long) -> Unit) {
    // The whole card is the click target, and itemId is converted to Long to match the callback's
    // parameter type.
    Card(onClick = { onItemClick(exchangeItem.itemId.toLong()) }, shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            // The label and the title share one line, joined by a full-width colon.
            Text("$label：${exchangeItem.title}", fontWeight = FontWeight.Medium)
            // A blank description, whether empty or whitespace only, adds no second line, so the
            // card shrinks to its title.
            if (exchangeItem.description.isNotBlank()) {
                Text(exchangeItem.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
