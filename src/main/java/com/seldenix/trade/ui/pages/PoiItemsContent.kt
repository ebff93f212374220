/*
 * Renders one row of a lazy POI list. It looks up the POI by index in items, remembers a
 * PoiSelectAction as the click handler, shows a PoiItemCard, and draws an inset divider under each
 * row except the last. The divider check reads poiList, not items, so the two lists must describe
 * the same rows.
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
internal class PoiItemsContent(
    private val items: List<PoiInfo>,
    private val coroutineScope: CoroutineScope,
    private val locationService: LocationService,
    private val onAddressSelected: (AddressInfo) -> Unit,
    private val navigator: Navigator,
    private val poiList: MutableState<List<PoiInfo>>,
) {
    /**
     * Called once for each displayed index. The index must lie within items, or the lookup below
     * throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val poi = items[index]

        // 点击回调按依赖缓存，依赖变化时重建
        val onClick = remember(coroutineScope, locationService, onAddressSelected, navigator, poi) {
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
            onClick = onClick
        )

        // With 3 entries in poiList, rows 0 and 1 get a divider and row 2 does not. An empty
        // poiList gives a bound of -1, so no divider is drawn.
        if (index < poiList.value.size - 1) {
            Divider(
                modifier = Modifier.padding(start = 72.dp),
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outlineVariant
            )
        }
    }
}
