package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.ui.components.MallActivityBanner
import com.seldenix.trade.ui.components.MallGridProductCard
import com.seldenix.trade.ui.components.MallTabHeader
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.viewmodel.MallHomeViewModel

/**
 * 商城首页：标题、活动横幅、两列商品网格（下拉刷新），点击商品进入详情。
 * The grid keeps the view model's LazyGridState, so the scroll position survives tab switches.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MallHomePage() {
    val navigator = LocalNavigator.currentOrThrow
    val viewModel = remember { MallHomeViewModel.getInstance() }
    val isDark = LocalThemeManager.current.isDarkTheme()

    LaunchedEffect(Unit) {
        viewModel.initializeIfNeeded()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDark) AppColors.Brand.darkBackground else AppColors.Brand.mallPageBgLight)
    ) {
        MallTabHeader()

        PullToRefreshBox(
            // The first load shows the centred spinner below instead of the pull indicator.
            isRefreshing = viewModel.isLoading && viewModel.products.isNotEmpty(),
            onRefresh = { viewModel.refreshProducts() },
            modifier = Modifier.weight(1f)
        ) {
            when {
                viewModel.products.isEmpty() && viewModel.isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                viewModel.products.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = viewModel.errorMessage ?: "暂无商品",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(Modifier.height(8.dp))
                        TextButton(onClick = { viewModel.refreshProducts() }) {
                            Text("重新加载")
                        }
                    }
                }
                else -> {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        state = viewModel.gridState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            MallActivityBanner(onClick = { navigator.push(MallActivityScreen()) })
                        }
                        items(viewModel.products, key = { it.id }) { product ->
                            MallGridProductCard(
                                product = product,
                                onClick = { navigator.push(MallProductDetailScreen(product.id)) }
                            )
                        }
                    }
                }
            }
        }
    }
}
