package com.seldenix.trade.ui.pages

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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wraps FavoriteItemsPage as a Voyager Screen so a Navigator can push it.
 */
class FavoriteItemsScreen : Screen {

    @Composable
    override fun Content() {
        FavoriteItemsPage()
    }
}

/**
 * The user's favorite items; a tap opens the item, "取消收藏" takes it out of the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoriteItemsPage() {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val itemsState = remember { mutableStateOf<List<Item>>(emptyList()) }
    val isEmpty = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        ApiService.getFavoriteItems()
            .onSuccess { response ->
                if (response.success) {
                    itemsState.value = response.data?.items ?: emptyList()
                    isEmpty.value = itemsState.value.isEmpty()
                } else {
                    errorMessage.value = response.message
                }
            }
            .onFailure { errorMessage.value = it.message ?: "加载失败" }
        isLoading.value = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("我的收藏") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = ItemDetailScreenLambdas.arrowBackLambda) }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                isLoading.value -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage.value != null -> Text(errorMessage.value.orEmpty(), Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.error)
                isEmpty.value -> Text("暂无收藏", Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onSurfaceVariant)
                else -> {
                    val items = itemsState.value
                    val row = FavoriteItemContent(items, navigator, scope, itemsState, isEmpty)
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                        itemsIndexed(items, key = { _, item -> item.id }) { index, _ -> row(this, index) }
                    }
                }
            }
        }
    }
}

/**
 * One favorite: cover, title, what the owner wants, and the button that removes it.
 */
@Composable
fun FavoriteItemCard(item: Item, onClick: () -> Unit, onRemove: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(72.dp).clip(RoundedCornerShape(8.dp))) {
                KamelImage(
                    resource = asyncPainterResource(data = getImageUrl(item.imageUrls.firstOrNull().orEmpty(), 144, 144)),
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(item.title, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(4.dp))
                Text(
                    "想换：${item.exchangeCondition.orEmpty()}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            OutlinedButton(onClick = onRemove) { Text("取消收藏") }
        }
    }
}

/**
 * Unfavorites the item on the server; only once it agrees does the item leave the list.
 */
fun removeFavorite(scope: CoroutineScope, itemsState: MutableState<List<Item>>, isEmpty: MutableState<Boolean>, itemId: Long) {
    scope.launch {
        val result = ApiService.doFavorite(itemId, false)
        if (result.isSuccess) {
            itemsState.value = itemsState.value.filterNot { it.id == itemId }
            isEmpty.value = itemsState.value.isEmpty()
        } else {
            println("取消收藏失败: ${result.exceptionOrNull()?.message}")
        }
    }
}
