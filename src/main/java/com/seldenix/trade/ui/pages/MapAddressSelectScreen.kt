/*
 * Lets the user pick an address by moving a map, browsing points of interest near the map centre,
 * or searching them by keyword, and reports the chosen address through a callback.
 * MapAddressSelectScreen only forwards its arguments to MapAddressSelectPage, which keeps all
 * state in remembered Compose state: current and selected coordinates, the nearby and search
 * lists, loading flags, a load counter, and the keyword with a version number. On first
 * composition the page either adopts valid passed-in coordinates or asks the location service for
 * a fix, then loads nearby POIs. Keyword input is debounced by 500 ms before a search centred on
 * the selected position. handlePoiSelected turns a chosen POI into an AddressInfo by reverse
 * geocoding and merging, and then hands it back on the main dispatcher.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.data.service.PoiInfo
import com.seldenix.trade.ui.components.PlatformMapView
import com.seldenix.trade.ui.theme.LocalThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import cafe.adriel.voyager.core.screen.Screen
import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.LocationService
import kotlinx.coroutines.CoroutineScope

/**
 * Voyager screen carrying the selection callback and optional start coordinates; both coordinates
 * default to null, which makes the page ask for a location fix instead.
 */
class MapAddressSelectScreen(
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val initialLatitude: Double? = null,
    private val initialLongitude: Double? = null
) : Screen {

    @Composable
    override fun Content() {
        // Arguments are passed through unchanged, so validation of the coordinates happens inside
        // the page.
        MapAddressSelectPage(
            onAddressSelected = onAddressSelected,
            initialLatitude = initialLatitude,
            initialLongitude = initialLongitude
        )
    }
}

/**
 * POI列表项组件，统一样式和交互逻辑
 */
@Composable
internal fun PoiItemCard(
    poi: PoiInfo,
    onClick: () -> Unit,
    searchKeyword: String = ""
) {
        // Surface with onClick makes the whole row one click target; the zero corner radius lets
        // rows sit flush against each other in a list.
        Surface(
            onClick = { onClick() },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            // Name and address are both highlighted with the same keyword; when the keyword is
            // blank, highlightText returns the plain text.
            ListItem(
                headlineContent = {
                    Text(
                        text = highlightText(poi.name, searchKeyword),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                },
                supportingContent = {
                    Text(
                        text = highlightText(poi.address, searchKeyword),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                },
                leadingContent = {
                    Icon(
                        Icons.Default.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                },
                trailingContent = {
                    // 显示距离（如果有）
                    if (poi.distance > 0f) {
                        // Distance is treated as metres: values up to 1000 show as whole metres
                        // (truncated, so 999.7 shows as 999米), larger values as kilometres. A
                        // distance of zero or below shows nothing at all.
                        val distanceText = if (poi.distance < 1000f) {
                            "${poi.distance.toInt()}米"
                        } else {
                            // Kilometres are cut, not rounded, to one decimal: 1560 gives "1.56",
                            // which becomes "1.5".
                            var value = (poi.distance / 1000f).toString()
                            // A value with no decimal point is shown as produced by toString.
                            if (value.contains('.')) {
                                // indexOf('.') + 2 keeps one digit after the point; minOf stops
                                // the cut from running past the end of a short string.
                                value = value.substring(0, minOf(value.length, value.indexOf('.') + 2))
                            }
                            "${value}千米"
                        }
                        // Placed in the trailing slot, so the distance appears at the right end of
                        // the row.
                        Text(
                            text = distanceText,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ListItemDefaults.colors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            )
        }
}

/**
 * 文本高亮显示函数
 * @param text 原始文本
 * @param keyword 需要高亮的关键词
 * @return 带有高亮样式的AnnotatedString
 */
@Composable
private fun highlightText(text: String, keyword: String): AnnotatedString {
    // Blank keywords, whitespace included, return the text unstyled; an empty keyword would also
    // match at every index without the loop index ever advancing.
    if (keyword.isBlank()) return AnnotatedString(text)
    
    // Colours are read here because the buildAnnotatedString builder is not a composable context
    // and cannot read MaterialTheme itself.
    val primaryColor = MaterialTheme.colorScheme.primary
    val highlightBgColor = MaterialTheme.colorScheme.primaryContainer
    return buildAnnotatedString {
        // Matching is case-insensitive: both strings are lowercased for the search, but appended
        // slices come from the original text, so its casing is kept. For "Coffee coffee" with
        // keyword "COF", both "Cof" and "cof" are highlighted.
        val lowerText = text.lowercase()
        val lowerKeyword = keyword.lowercase()
        // Start of the not-yet-appended part of text; each pass appends everything up to and
        // including the next match.
        var currentIndex = 0
        
        // 查找所有匹配的位置
        while (currentIndex < text.length) {
            // Search starts at currentIndex, so each match is found after the previous one.
            val index = lowerText.indexOf(lowerKeyword, currentIndex)
            // With no further match, the tail is appended once and the loop ends.
            if (index == -1) {
                // 没有更多匹配，添加剩余文本
                if (currentIndex < text.length) {
                    append(text.substring(currentIndex))
                }
                break
            }
            
            // 添加匹配之前的文本
            if (index > currentIndex) {
                // Unstyled text between the previous match and this one; skipped when two matches
                // are adjacent.
                append(text.substring(currentIndex, index))
            }
            
            // 添加高亮的匹配文本
            pushStyle(
                SpanStyle(
                    color = primaryColor,
                    fontWeight = FontWeight.Bold,
                    background = highlightBgColor
                )
            )
            // Slice length comes from the keyword, measured on the original text at the index
            // found in the lowered copy.
            append(text.substring(index, index + keyword.length))
            // pop ends the highlight style so that following plain text is not styled.
            pop()
            
            // Jumping past the whole match means matches never overlap: in "aaa" with keyword
            // "aa", only the first two letters are highlighted.
            currentIndex = index + keyword.length
        }
    }
}

/**
 * 地图地址选择页面
 * 选中地址后回调
 * 
 * @param onAddressSelected 地址选择回调
 * @param initialLatitude 初始位置纬度（可选，如果为null则从定位获取）
 * @param initialLongitude 初始位置经度（可选，如果为null则从定位获取）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MapAddressSelectPage(
    onAddressSelected: (AddressInfo) -> Unit,
    initialLatitude: Double? = null,
    initialLongitude: Double? = null
) {
    // currentOrThrow requires this page to be composed inside a Voyager Navigator.
    val navigator = LocalNavigator.currentOrThrow
    // Scope tied to this page's composition; every coroutine the page starts, including those
    // passed to the helpers, runs in it.
    val scope = rememberCoroutineScope()
    val locationService = LocationServiceInstance.instance
    val themeManager = LocalThemeManager.current
    // Read on each recomposition and passed to the map view.
    val isDarkTheme = themeManager.isDarkTheme()
    
    // 当前位置（使用强类型）
    var currentLatitude by remember { mutableStateOf<Double?>(initialLatitude) }
    // Current and selected pairs start equal; selected is the one the map, searches and camera
    // handling use.
    var currentLongitude by remember { mutableStateOf<Double?>(initialLongitude) }
    
    // 选中的位置（地图中心位置）
    val selectedLatitudeState = remember { mutableStateOf<Double?>(initialLatitude) }
    // The MutableState object is kept alongside the delegate so that it can be passed to
    // mapCameraChangeSearch, which may write it.
    var selectedLatitude by selectedLatitudeState
    val selectedLongitudeState = remember { mutableStateOf<Double?>(initialLongitude) }
    var selectedLongitude by selectedLongitudeState
    
    // POI列表
    val poiListState = remember { mutableStateOf<List<PoiInfo>>(emptyList()) }
    // Passed as a state object to the nearby-search helpers and PoiItemsContent, which update it
    // outside this function.
    var poiList by poiListState
    
    // 搜索结果列表
    val searchResultListState = remember { mutableStateOf<List<PoiInfo>>(emptyList()) }
    // Passed to PoiItemsContentWithKeyword together with the keyword state.
    var searchResultList by searchResultListState
    
    // POI加载状态
    val isLoadingPoiState = remember { mutableStateOf(false) }
    // Shared with the POI helpers; while true, the nearby list area shows a spinner.
    var isLoadingPoi by isLoadingPoiState
    
    // 搜索状态
    var isSearching by remember { mutableStateOf(false) }
    
    // POI加载计数器
    val loadCountState = remember { mutableStateOf(0) }
    // Incremented only when valid initial coordinates are adopted; the state is also handed to
    // mapCameraChangeSearch.
    var loadCount by loadCountState
    
    // 判断坐标是否有效
    fun isValidCoordinate(lat: Double?, lon: Double?): Boolean {
        // Zero in either coordinate counts as invalid as well as null or out of range, so (0.0,
        // 116.4) is rejected and triggers a location request.
        return lat != null && lon != null && 
               lat != 0.0 && lon != 0.0 &&
               lat >= -90.0 && lat <= 90.0 &&
               lon >= -180.0 && lon <= 180.0
    }
    
    // 判断初始位置是否有效
    val hasValidInitialCoordinates = isValidCoordinate(initialLatitude, initialLongitude)
    
    // 是否正在初始化（静默状态，防止闪一下）
    var isInitializing by remember { mutableStateOf(!hasValidInitialCoordinates) }
    
    // 是否正在获取当前位置
    var isLocationLoading by remember { mutableStateOf(false) }

    // 搜索关键词
    val searchKeywordState = remember { mutableStateOf("") }
    // Passed as state so that the search-result item content can change the keyword.
    var searchKeyword by searchKeywordState
    // 每次输入变化都递增版本号以触发防抖逻辑
    var searchVersion by remember { mutableStateOf(0) }
    
    // 初始化：根据传入的初始位置或获取当前位置
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once when the page enters composition. Valid initial
        // coordinates seed both pairs and skip locating; isInitializing was already false in that
        // case, so the map shows at once.
        if (hasValidInitialCoordinates) {
            // 使用传入的初始位置
            println("========== 使用传入的有效初始位置，跳过定位 ==========")
            println("初始位置: latitude=$initialLatitude, longitude=$initialLongitude")

            currentLatitude = initialLatitude
            currentLongitude = initialLongitude
            selectedLatitude = initialLatitude
            selectedLongitude = initialLongitude
            
            isInitializing = false
            
            isLocationLoading = false
            
            // Counts the POI load started right below for the passed-in position.
            loadCount++
            
            // 加载附近POI
            scope.launch {
                // Launched in the page scope rather than the effect, so the load keeps running
                // even if this effect is cancelled.
                searchInitialLocationPoi(locationService, initialLatitude, initialLongitude, isLoadingPoiState, poiListState)
            }
        } else {
            // 初始位置无效或未传入，开始定位
            println("========== 初始位置无效或未传入，开始定位 ==========")
            // Both null means nothing was passed; any other combination means at least one value
            // was passed but failed validation.
            if (initialLatitude == null && initialLongitude == null) {
                println("未传入初始坐标")
            } else {
                println("传入的坐标无效: latitude=$initialLatitude, longitude=$initialLongitude（可能定位还未完成）")
            }
            // Shows the map-area spinner until one of the callbacks below clears it. Both
            // callbacks also clear isInitializing, so the spinner always ends after the service
            // replies.
            isLocationLoading = true
            
            // 获取当前位置
            locationService.getCurrentLocation(
                onSuccess = { locationInfo ->
                    currentLatitude = locationInfo.latitude
                    currentLongitude = locationInfo.longitude
                    selectedLatitude = locationInfo.latitude
                    selectedLongitude = locationInfo.longitude
                    
                    isLocationLoading = false
                    isInitializing = false
                    
                    // 加载附近POI
                    scope.launch {
                        // On success the nearby search uses the whole LocationInfo object; on
                        // error no POIs are loaded, and the selected pair keeps its initial
                        // values, so the map area shows the no-location text only when they are
                        // null.
                        searchAddressNearbyPoi(locationService, locationInfo, isLoadingPoiState, poiListState)
                    }
                },
                onError = { error ->
                    println("获取当前位置失败: $error")
                    isLocationLoading = false
                    isInitializing = false
                }
            )
        }
    }

    // 搜索指定位置附近的POI
    val searchNearbyPoi: (Double, Double) -> Unit = { latitude, longitude ->
        scope.launch {
            // Given to mapCameraChangeSearch, so POI reloads after map moves go through this
            // launcher and the shared list and loading states.
            nearbyPoiSearch(locationService, latitude, longitude, isLoadingPoiState, poiListState)
        }
    }

    // 按关键词搜索POI，关键词为空时清空搜索结果
    val searchPoiByKeyword: (String) -> Unit = { keyword ->
        if (keyword.isNotBlank()) {
            // isSearching is set before the service call so that the results card switches to its
            // spinner; both callbacks reset it.
            scope.launch {
                isSearching = true
                // The search is centred on the selected position read at call time, which can
                // still be null before a location is known.
                locationService.searchPoiByKeyword(
                    keyword = keyword,
                    latitude = selectedLatitude,
                    longitude = selectedLongitude,
                    onSuccess = { list ->
                        searchResultList = list
                        isSearching = false
                    },
                    onError = {
                        searchResultList = emptyList()
                        isSearching = false
                    }
                )
            }
        } else {
            // Reached, for example, when the keyword is only spaces: the debounce effect passes it
            // through because it is not empty, and this branch clears the results.
            searchResultList = emptyList()
        }
    }

    // 输入防抖：关键词变化后延迟500ms再搜索
    LaunchedEffect(searchKeyword, searchVersion) {
        // Changing either key cancels the running effect, along with its delay, and starts a new
        // one, so typing "a", "ab", "abc" quickly searches only "abc", 500 ms after the last
        // change.
        if (searchKeyword.isNotEmpty()) {
            delay(500)
            searchPoiByKeyword(searchKeyword)
        } else {
            searchResultList = emptyList()
        }
    }

    // 地图移动结束：更新选中位置并加载附近POI
    val onMapCameraChangeFinish: (Double, Double) -> Unit = { centerLatitude, centerLongitude ->
        scope.launch {
            // The selected position follows the map centre, so later keyword searches are centred
            // on where the map stopped. The first stop after a given start position is the map
            // centring itself, whose POIs are already loaded.
            mapCameraChangeSearch(centerLatitude, centerLongitude, searchNearbyPoi, selectedLatitudeState, selectedLongitudeState, loadCountState)
        }
    }

    // Layout from top to bottom: search field with an optional results card, a 400 dp map area,
    // then the nearby list filling the remaining height.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("选择地址") },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        // Back only pops the navigator; no address is reported.
                        Icon(Icons.Default.ArrowBack, "返回")
                    }
                }
            )
        }
    ) { padding ->
        // 只保留顶部 padding
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding())
        ) {
            // 搜索框 - 不占满全屏，使用常规 padding
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp)) {
                // Each edit bumps searchVersion as well as the keyword, so the debounce effect
                // restarts on every change.
                OutlinedTextField(
                    value = searchKeyword,
                    onValueChange = {
                        searchKeyword = it
                        searchVersion++
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("请输入关键词") },
                    leadingIcon = { Icon(Icons.Default.Search, null) },
                    trailingIcon = { if (searchKeyword.isNotEmpty()) {
                        // Emptying the keyword hides the results card and brings back the nearby
                        // list, which is shown only while the keyword is empty.
                        IconButton(onClick = { searchKeyword = ""; searchResultList = emptyList() }) { Icon(Icons.Default.Close, null) }
                    } },
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp)
                )

                // 显示搜索结果列表
                if (searchKeyword.isNotEmpty()) {
                    // Shown whenever the keyword is not empty; being inside the Column, its fixed
                    // 400 dp height pushes the map further down.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(400.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(
                            defaultElevation = 4.dp
                        )
                    ) {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // The spinner takes priority, so earlier results are hidden while a
                            // new search runs.
                            if (isSearching) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator()
                                }
                            } else if (searchResultList.isEmpty()) {
                                // Also shown when a search failed, since the error callback
                                // empties the list.
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "暂无搜索结果",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                            } else {
                                LazyColumn(
                                    contentPadding = PaddingValues(vertical = 4.dp)
                                ) {
                                    // The list is captured once so that count, keys, content type
                                    // and item content all use the same list in this pass.
                                    val resultItems = searchResultList
                                    val itemContent = PoiItemsContentWithKeyword(resultItems, scope, locationService, onAddressSelected, navigator, searchKeywordState, searchResultListState)
                                    // Each key is built by string concatenation of name, latitude
                                    // and longitude, such as "Cafe" with 39.9 and 116.4 giving
                                    // "Cafe39.9116.4".
                                    items(
                                        count = resultItems.size,
                                        key = PoiItemsKeyFunction({ _, poi -> poi.name + poi.latitude + poi.longitude }, resultItems),
                                        contentType = PoiItemsContentTypeFunction(resultItems)
                                    ) { index -> itemContent(this, index) }
                                }
                            }
                        }
                    }
                }
            }

            // 地图区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
            ) {
                        // A spinner replaces the map while locating or initializing; because
                        // isInitializing starts true only when the initial coordinates are
                        // invalid, no map is drawn at a rejected position before the fix arrives.
                        if (isLocationLoading || isInitializing) {
                            // 正在获取位置或初始化时显示加载状态
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        } else if (selectedLatitude != null && selectedLongitude != null) {
                            // Both values have just been checked for null in the branch condition;
                            // the map reports camera stops through onMapCameraChangeFinish.
                            PlatformMapView(
                                latitude = selectedLatitude!!,
                                longitude = selectedLongitude!!,
                                modifier = Modifier.fillMaxSize(),
                                isDarkTheme = isDarkTheme,
                                onCameraChangeFinish = onMapCameraChangeFinish
                            )
                        } else {
                            // selectedLatitude或selectedLongitude为null，显示无位置信息状态
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Reached when locating has finished but no coordinates are known.
                                Text(
                                    text = "暂无位置信息"
                                )
                            }
                        }
            }


            // POI列表区域
            if (searchKeyword.isEmpty()) {
                // weight(1f) gives this box all the height left under the search field and the
                // map.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.surface)
                ) {
                    // Same order as the results card: spinner first, then the empty text, then the
                    // list.
                    if (isLoadingPoi) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    } else if (poiList.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "暂无附近位置信息",
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    } else {
                        // Uses the same key function shape as the results list, over the nearby
                        // POI list.
                        LazyColumn(
                            contentPadding = PaddingValues(vertical = 4.dp)
                        ) {
                            // Captured once for the same reason as the search results list.
                            val poiItems = poiList
                            // Receives poiListState rather than a plain list, so item content can
                            // work on the shared list state.
                            val itemContent = PoiItemsContent(poiItems, scope, locationService, onAddressSelected, navigator, poiListState)
                            // 添加分割线，除了最后一项
                            items(
                                count = poiItems.size,
                                key = PoiItemsKeyFunction({ _, poi -> poi.name + poi.latitude + poi.longitude }, poiItems),
                                contentType = PoiItemsContentTypeFunction(poiItems)
                            ) { index -> itemContent(this, index) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 处理POI选中：获取完整地址后回调
 */
/**
 * 处理POI选中：获取完整地址后回调，并返回上一页
 */
fun handlePoiSelected(
    scope: CoroutineScope,
    locationService: LocationService,
    onAddressSelected: (AddressInfo) -> Unit,
    navigator: Navigator,
    poi: PoiInfo
) {
    // 先获取完整的地址信息（省市区信息）
    scope.launch {
        // Reverse geocodes the POI's coordinates. On success, detail is the geocoded detail, or
        // empty when it is null, followed by the POI name, so "D" and "N" give "DN". Each of
        // province, city and district keeps the POI's value unless it is empty, in which case the
        // geocoded value is used.
        locationService.getAddressFromLocation(
            latitude = poi.latitude,
            longitude = poi.longitude,
            onSuccess = { addressInfo ->
                // 获取成功，使用完整的地址信息
                val detailedAddress = addressInfo.detail.orEmpty() + poi.name
                val province = poi.province.ifEmpty { addressInfo.province }
                val city = poi.city.ifEmpty { addressInfo.city }
                val district = poi.district.ifEmpty { addressInfo.district }
                
                val finalAddressInfo = AddressInfo(
                    province = province,
                    city = city,
                    district = district,
                    detail = detailedAddress,
                    latitude = poi.latitude,
                    longitude = poi.longitude
                )
                // 在主线程中执行回调
                scope.launch(Dispatchers.Main) {
                    // The result is posted to Dispatchers.Main before reaching the caller and the
                    // navigator, whatever thread the service calls back on.
                    finalPoiAddressSelected(finalAddressInfo, onAddressSelected, navigator)
                }
            },
            onError = { error ->
                // 逆地理编码失败，使用POI基本信息
                println("获取地址信息失败: $error")
                val finalAddressInfo = AddressInfo(
                    province = poi.province,
                    city = poi.city,
                    district = poi.district,
                    detail = poi.name,
                    latitude = poi.latitude,
                    longitude = poi.longitude
                )
                // 在主线程中执行回调
                scope.launch(Dispatchers.Main) {
                    // The failure path uses only the POI's own fields, with detail reduced to the
                    // POI name, and goes through fallbackAddressSelected.
                    fallbackAddressSelected(finalAddressInfo, onAddressSelected, navigator)
                }
            }
        )
    }
}
