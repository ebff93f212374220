/*
 * Searches points of interest by keyword near the given city and coordinates, and lists the
 * results as cards that hand a chosen place back through onAddressSelected. searchKeyword drives
 * everything: the text field writes it, and a LaunchedEffect keyed on it runs runKeywordPoiSearch,
 * which fills isLoading and poiList. Each result row is drawn by PoiItemContent, which is given
 * the scope, the location service, the callback and the navigator.
 */
package com.seldenix.trade.ui.pages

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.data.service.PoiInfo
import kotlinx.coroutines.delay

/**
 * 地址搜索页面：按关键字搜索POI，选中后回调地址并返回到添加地址页
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddressSearchPage(
    keyword: String,
    currentCity: String,
    currentLatitude: Double?,
    currentLongitude: Double?,
    onAddressSelected: (AddressInfo) -> Unit
) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val locationService = LocationServiceInstance.instance
    // Starts with the keyword passed in, so the page can open with a search already filled in.
    val searchKeyword = remember { mutableStateOf(keyword) }
    val isLoading = remember { mutableStateOf(false) }
    val poiList = remember { mutableStateOf<List<PoiInfo>>(emptyList()) }

    // 输入防抖：关键词变化后延迟500ms再搜索；为空时清空结果
    LaunchedEffect(searchKeyword.value) {
        // Each keystroke restarts this effect and cancels the previous run, so a pending delay
        // never leads to a search for outdated text.
        val current = searchKeyword.value
        if (current.isBlank()) {
            poiList.value = emptyList()
            return@LaunchedEffect
        }
        // The starting keyword is searched without waiting, and any other text waits 500 ms first.
        // Typing back to exactly the starting keyword also skips the wait.
        if (current != keyword) delay(500)
        runKeywordPoiSearch(locationService, current, currentCity, currentLatitude, currentLongitude, isLoading, poiList)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("搜索地址") },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        Icon(Icons.Default.ArrowBack, "返回")
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Only writes searchKeyword; the search itself is started by the effect above.
            OutlinedTextField(
                value = searchKeyword.value,
                onValueChange = { searchKeyword.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text(if (currentCity.isNotEmpty()) "在${currentCity}搜索地点" else "请输入关键词") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                singleLine = true,
                shape = RoundedCornerShape(8.dp)
            )
            Box(modifier = Modifier.fillMaxSize()) {
                val results = poiList.value
                when {
                    // While loading, the spinner replaces any earlier results. After loading, an
                    // empty list shows a prompt if the field is blank and "暂无搜索结果" otherwise.
                    isLoading.value -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    results.isEmpty() -> Text(
                        text = if (searchKeyword.value.isBlank()) "请输入关键词搜索地址" else "暂无搜索结果",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.align(Alignment.Center)
                    )
                    else -> {
                        // Rebuilt on each composition from the current results, so rows always see
                        // the latest list.
                        val itemContent = PoiItemContent(results, scope, locationService, onAddressSelected, navigator)
                        LazyColumn(
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Each key is built from poiId, latitude and longitude together.
                            // LazyColumn rejects duplicate keys, so two results that give the same
                            // value would fail.
                            items(
                                count = results.size,
                                key = PoiItemsKeyFunction({ _, poi -> poi.poiId + poi.latitude + poi.longitude }, results),
                                contentType = PoiItemsContentTypeFunction(results)
                            ) { index -> itemContent(this, index) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 搜索结果卡片：名称、地址、省市区与距离
 */
@Composable
internal fun PoiSearchItemCard(poi: PoiInfo, onItemClick: () -> Unit) {
    // The whole card is clickable and calls onItemClick.
    Card(
        onClick = onItemClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // weight(1f) on the text column leaves the icon and the distance at their natural widths.
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.LocationOn,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(poi.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    poi.address,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Province, city and district are joined with no separators, at 70% of the variant
                // text colour's opacity.
                Text(
                    poi.province + poi.city + poi.district,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // A distance of zero or less shows no distance text.
            if (poi.distance > 0f) {
                // Below 1000 the distance shows as whole metres, truncated, so 856.7 becomes
                // "856米". From 1000 up it shows kilometres with one decimal, truncated rather than
                // rounded: 1289 / 100 = 12.89, toInt gives 12, and / 10 gives 1.2, so the text is
                // "1.2千米".
                Text(
                    if (poi.distance < 1000f) "${poi.distance.toInt()}米" else "${(poi.distance / 100f).toInt() / 10f}千米",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
