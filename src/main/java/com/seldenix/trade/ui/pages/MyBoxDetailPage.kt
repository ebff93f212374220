/*
 * Renders the blind-box exchange detail for a MyBoxDetailScreen: my sent item with a row of
 * tappable images, then the other side's item with only its first picture, blurred. The model
 * comes from MyBoxDetailViewModel.getInstance() through Voyager's rememberScreenModel. A
 * LaunchedEffect keyed on the pair of item ids starts the load. Each composition reads
 * isLoadingCompose, itemDetailCompose and peerItemDetailCompose to choose between a spinner, a
 * failure text and the list. exchangeItemSection adds one side's title and description as a single
 * list item.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.ItemDetail
import com.seldenix.trade.ui.viewmodel.BlindBoxExchangeDetailKey
import com.seldenix.trade.ui.viewmodel.MyBoxDetailViewModel
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * The page of [screen]: my item with its images (tap for full screen), then the other side's item
 * with its picture blurred.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MyBoxDetailPage(screen: MyBoxDetailScreen) {
    val navigator = LocalNavigator.currentOrThrow
    // rememberScreenModel stores the model under this screen, so the factory runs only when none
    // is stored yet. The same model is reused while the screen stays on the navigator's stack.
    val vm = screen.rememberScreenModel { MyBoxDetailViewModel.getInstance() }
    // Both ids are vals of the screen, so the key does not change while this page is shown. The
    // load therefore runs each time the page enters composition, not on every recomposition.
    val loadKey = BlindBoxExchangeDetailKey(screen.myItemId, screen.peerItemId)
    LaunchedEffect(loadKey) { loadItemDetails(vm, loadKey, screen) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("盲盒互换详情") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
            )
        }
    ) { padding ->
        val mine = vm.itemDetailCompose
        val peer = vm.peerItemDetailCompose
        // After loading ends, both details null shows "物品加载失败". If only one is null, the list
        // still appears and that side keeps only its heading.
        if (vm.isLoadingCompose || (mine == null && peer == null)) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (vm.isLoadingCompose) CircularProgressIndicator() else Text("物品加载失败")
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp)) {
                item(content = MyBoxDetailScreenLambdas.mySentItemTitle)
                if (mine != null) {
                    exchangeItemSection(mine)
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A tap passes the full URL list and the tapped index, so the preview
                            // opens at that image.
                            itemImagesInlineItems(mine.imageUrls, mine.imageUrls) { index ->
                                navigator.push(ImagePreviewScreen(mine.imageUrls, index))
                            }
                        }
                    }
                }
                item(content = MyBoxDetailScreenLambdas.spacerItem)
                item { Text("对方寄出物品", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold) }
                if (peer != null) {
                    exchangeItemSection(peer)
                }
                // Only the first peer image is shown, requested at 360 by 360. With no images,
                // nothing appears under the heading.
                peer?.imageUrls?.firstOrNull()?.let { image ->
                    item {
                        KamelImage(
                            resource = asyncPainterResource(data = getImageUrl(image, 360, 360)),
                            contentDescription = "对方物品图片",
                            contentScale = ContentScale.Crop,
                            // The other side's box stays a surprise: its picture is blurred, as on the box's own page.
                            modifier = Modifier.size(120.dp).clip(RoundedCornerShape(12.dp)).blur(20.dp),
                            onLoading = MyBoxDetailScreenLambdas.imageLoading,
                            onFailure = MyBoxDetailScreenLambdas.imageFailure
                        )
                    }
                }
            }
        }
    }
}

/** Title and description of one side's item. */
private fun LazyListScope.exchangeItemSection(detail: ItemDetail) {
    item {
        Spacer(Modifier.height(8.dp))
        Text(detail.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // orEmpty only satisfies the nullable type, since the check above has already ruled out
        // null and blank.
        if (!detail.description.isNullOrBlank()) {
            Text(detail.description.orEmpty(), style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(8.dp))
    }
}
