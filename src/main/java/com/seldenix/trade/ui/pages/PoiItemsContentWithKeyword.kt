/*
 * Renders one row of a lazy list of POI search results. It looks up the POI by index, remembers a
 * PoiSelectAction for clicks, and shows a PoiItemCard that receives the current search keyword. It
 * adds an inset divider under each row except the last, and judges which row is last by the size
 * of searchResultList rather than items.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.service.AddressInfo
import com.seldenix.trade.data.service.LocationService
import com.seldenix.trade.data.service.PoiInfo

import kotlinx.coroutines.CoroutineScope

/**
 * POI 项内容构建类
 *
 * 封装 LazyListScope.itemsIndexed 的 itemContent lambda，
 * 构建单个 POI 列表项（卡片 + 分割线）。
 */
internal class PoiItemsContentWithKeyword(
    private val items: List<PoiInfo>,
    private val coroutineScope: CoroutineScope,
    private val locationService: LocationService,
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val navigator: Navigator,
    private val searchKeyword: MutableState<String>,
    private val searchResultList: MutableState<List<PoiInfo>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val poi = items[index]

        // 点击回调按依赖缓存，依赖变化时重建
        val onClick = remember(coroutineScope, locationService, onAddressSelected, navigator, poi) {
            // searchKeyword is not one of the remember keys, so typing a new keyword keeps the
            // same click action. The card below still recomposes, because it reads the keyword's
            // value.
            PoiSelectAction(
                poi,
                coroutineScope,
                locationService,
                onAddressSelected,
                navigator
            )
        }

        PoiItemCard(
            poi = poi,
            onClick = onClick,
            searchKeyword = searchKeyword.value
        )

        // For a 4-item searchResultList, rows 0 to 2 get a divider and row 3 does not.
        if (index < searchResultList.value.size - 1) {
            Divider(
                modifier = Modifier.padding(start = 72.dp),
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outlineVariant
            )
        }
    }
}
